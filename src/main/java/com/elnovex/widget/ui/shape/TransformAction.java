/*
 * Undo/redo action whose redo and undo both do nothing when called.
 */
package com.elnovex.widget.ui.shape;

import com.elnovex.eink.util.undoredo.UndoRedo;

public class TransformAction implements UndoRedo.Action {

	@Override
	public final void redo() {

	}

	@Override
	public final void undo() {

	}
}
