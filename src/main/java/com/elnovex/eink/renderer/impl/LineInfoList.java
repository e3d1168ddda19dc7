/*
 * Index-addressed list of per-line records holding height, offset and baseline: addLine appends a
 * blank record that the setters then fill, and clear removes all lines.
 */
package com.elnovex.eink.renderer.impl;

public interface LineInfoList {
    void setHeight(int lineIndex, float height);

    void setOffset(int lineIndex, int offset);
    
    void setBaseline(int lineIndex, float baseline);

    int size();

    float getHeight(int lineIndex);

    int getOffset(int lineIndex);

    float getBaseline(int lineIndex);

    void clear();

    void addLine();

    static class LineInfo {
        float height;
        int offset;
        float baseline;
    }
}
