package com.elnovex.eink.renderer;

import com.elnovex.eink.data.NodeSequence;

/**
 * The lines of a laid-out text block.
 */
public interface LayoutInfo {
    int getLineCount();

    NodeSequence getLine(int index);

    float getWidth();

    float getHeight();
}
