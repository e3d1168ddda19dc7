/*
 * Undo step that calls ui.clearSelection on both undo and redo, so replaying history in either
 * direction drops the current selection placeholders and underlines.
 */
package com.elnovex.widget.ui;

import com.elnovex.eink.util.undoredo.UndoRedo;

class ClearSelectionAction implements UndoRedo.Action {
    final SpanTextUI ui;

    ClearSelectionAction(SpanTextUI ui) {
        this.ui = ui;
    }
    @Override
    public final void undo() {
        ui.clearSelection();
    }

    @Override
    public final void redo() {
        ui.clearSelection();
    }
}
