package com.elnovex.eink.data;

import com.elnovex.eink.data.draft.CharNode;

/**
 * A handwritten word: its strokes and the character recognised from them.
 */
public interface HandwritingTextNode extends CompositeGraphicsNode, Flattenable {
    CharNode getCharNode();

    void setCharNode(CharNode charNode);

    StrokesNode getStrokesNode();
}
