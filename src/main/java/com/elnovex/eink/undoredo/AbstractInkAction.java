/*
 * Abstract, memberless base for ink edits implementing the undo/redo Action contract.
 */
package com.elnovex.eink.undoredo;

import com.elnovex.eink.util.undoredo.UndoRedo.Action;

public abstract class AbstractInkAction implements Action {
}
