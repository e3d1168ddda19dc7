/*
 * Undo step recorded when one span's nodes are merged into another span's paragraph. Redo appends
 * the moved nodes to the target paragraph and calls addNode on the root editable with the old
 * span.
 */
package com.elnovex.widget.ui;

import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.SpanTextNode;
import com.elnovex.eink.util.undoredo.UndoRedo;

class ReplaceNodeAction implements UndoRedo.Action {
    final SpanTextUI ui;
    final Editable editable;
    final NodeSequence sequence;
    final Editable newEditable;
    final SpanTextNode node;
    final int index;
    
    ReplaceNodeAction(SpanTextUI ui, Editable editable, NodeSequence sequence,
            Editable newEditable, SpanTextNode node, int index) {
        this.ui = ui;
        this.editable = editable;
        this.sequence = sequence;
        this.newEditable = newEditable;
        this.node = node;
        this.index = index;
    }

    @Override
    public final void redo() {
        editable.addSequence(sequence);
        newEditable.addNode(node);
    }

    @Override
    public final void undo() {
        editable.removeSequence(sequence);
        // Undo removes the moved nodes from the paragraph. It then puts the old span back at
        // index, which is its position among root nodes of its class when the step was built, or
        // -1 if it was not found then.
        newEditable.insertNodeAt(index, node);
    }

}
