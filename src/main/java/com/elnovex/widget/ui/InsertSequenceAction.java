/*
 * Undo step for words inserted into an editable. Undo removes the sequence. Redo inserts it again
 * right after the node `previous`, or at the front when previous is null.
 */
package com.elnovex.widget.ui;

import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.util.undoredo.UndoRedo;

class InsertSequenceAction implements UndoRedo.Action {
    final SpanTextUI ui;
    final Editable editable;
    final NodeSequence sequence;
    final GraphicsNode previous;

    InsertSequenceAction(SpanTextUI ui, Editable editable, NodeSequence sequence, 
            GraphicsNode previous) {
        this.ui = ui;
        this.editable = editable;
        this.sequence = sequence;
        this.previous = previous;
    }

    @Override
    public final void undo() {
        editable.removeSequence(sequence);
    }

    @Override
    public final void redo() {
        // As in EraseNodeAction, the index of previous is found at redo time. If previous is
        // missing (-1), the sequence goes in at 0 rather than at an invalid position.
        int index = 0;
        if (previous != null) {
            index = editable.indexOf(previous);
            index = index >= 0 ? index + 1 : 0;
        }
        editable.insertSequenceAt(index, sequence);
    }
}
