/*
 * A flattenable container node whose width and height are set together.
 */
package com.elnovex.eink.data;

public interface CanvasGraphicsNode extends CompositeGraphicsNode, Flattenable {
    float getWidth();

    float getHeight();

    void setSize(float width, float height);
}
