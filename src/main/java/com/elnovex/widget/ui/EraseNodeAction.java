/*
 * Undo step for one erased word. Undo puts the node back into the editable right after the node
 * `previous`, or at the front. Redo calls addNode on the same editable, which is the call
 * eraseNodes makes when it erases.
 */
package com.elnovex.widget.ui;

import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.util.undoredo.UndoRedo;

class EraseNodeAction implements UndoRedo.Action {
    final SpanTextUI ui;
    final GraphicsNode previous;
    final Editable editable;
    final GraphicsNode node;

    EraseNodeAction(SpanTextUI ui, GraphicsNode previous, Editable editable, 
            GraphicsNode node) {
        this.ui = ui;
        this.previous = previous;
        this.editable = editable;
        this.node = node;
    }

    @Override
    public final void undo() {
        // The position is looked up at undo time, so later edits can't make it stale. If previous
        // is null or no longer found, the node goes to index 0. For example, if previous now sits
        // at index 3, the node goes in at 4.
        int index = 0;
        if (previous != null) {
            index = editable.indexOf(previous);
            index = index >= 0 ? index + 1 : 0;
        }
        editable.insertNodeAt(index, node);
    }

    @Override
    public final void redo() {
        editable.addNode(node);
    }
}
