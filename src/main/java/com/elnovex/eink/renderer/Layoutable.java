package com.elnovex.eink.renderer;

/**
 * A renderer that a paragraph or text block places in its lines.
 */
public interface Layoutable {
    float getWidth();

    float getHeight();

    void setPosition(float x, float y);
}
