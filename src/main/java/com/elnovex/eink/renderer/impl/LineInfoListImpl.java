/*
 * Keeps LineInfo records in an ArrayList, one per addLine call. Every getter and setter reaches a
 * record by index, so the record must be added first, and an index outside 0 to size()-1 makes
 * ArrayList throw.
 */
package com.elnovex.eink.renderer.impl;

import java.util.ArrayList;

public class LineInfoListImpl implements LineInfoList {
    public LineInfoListImpl() {
        // lines has no initializer, so it is null here and the list is always created.
        if (lines == null)
            lines = new ArrayList();
    }

    @Override
    public final int size() {
        return lines.size();
    }

    @Override
    public final float getHeight(int lineIndex) {
        return ((LineInfo) lines.get(lineIndex)).height;
    }

    @Override
    public final int getOffset(int lineIndex) {
        return ((LineInfo) lines.get(lineIndex)).offset;
    }

    @Override
    public final float getBaseline(int lineIndex) {
        return ((LineInfo) lines.get(lineIndex)).baseline;
    }

    @Override
    public final void clear() {
        lines.clear();
    }

    @Override
    public final void setHeight(int lineIndex, float height) {
        ((LineInfo) lines.get(lineIndex)).height = height;
    }

    @Override
    public final void setOffset(int lineIndex, int offset) {
        ((LineInfo) lines.get(lineIndex)).offset = offset;
    }

    @Override
    public final void setBaseline(int lineIndex, float baseline) {
        ((LineInfo) lines.get(lineIndex)).baseline = baseline;
    }

    @Override
    public final void addLine() {
        // A new record starts with height, offset and baseline all zero.
        lines.add(new LineInfo());
    }

    private ArrayList lines;
}
