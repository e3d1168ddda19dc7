/*
 * Node for a block of text whose flatten() wraps this node in a new EditableImpl; true is passed
 * to the FlattenableNode constructor.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.draft.TextBlockNode;

public class TextBlockNodeImpl extends FlattenableNode implements TextBlockNode {
    public TextBlockNodeImpl() {
        super(true);
    }

    @Override
    public final NodeSequence flatten() {
        return new EditableImpl(this);
    }
}
