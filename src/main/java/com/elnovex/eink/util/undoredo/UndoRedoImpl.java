/*
 * Keeps bounded undo and redo histories of Actions, each capped at 30 entries with the oldest
 * dropped first. New work goes through push or execute, which also empty the redo history; undo
 * and redo move the newest action between the two deques and then run it.
 */
package com.elnovex.eink.util.undoredo;

import java.util.ArrayDeque;

public final class UndoRedoImpl implements UndoRedo {

    private final int limit = 30;

    private ArrayDeque undoStack = new ArrayDeque();
    private ArrayDeque redoStack = new ArrayDeque();

    private Action lastUndone;

    @Override
    public final void clear() {
        this.redoStack.clear();
        this.undoStack.clear();
    }

    public final void push(final Action action) {
        // At the cap the oldest entry is removed first, so the 31st push drops the first action
        // and the size stays at 30.
        if (this.undoStack.size() >= this.limit) {
            this.undoStack.pollFirst();
        }

        this.undoStack.addLast(action);
        this.redoStack.clear();
    }

    /**
     * <p>
     * 执行action的<tt>redo</tt>方法，并将它加入到undo栈
     * </p>
     */
    public final void execute(final Action action) {
        // Pushing before running means the action is already recorded if its redo throws.
        push(action);
        action.redo();
    }

    @Override
    public final void undo() {
        lastUndone = (Action) undoStack.pollLast();
        if (lastUndone == null) {
            return;
        }
        if (this.redoStack.size() >= this.limit) {
            this.redoStack.pollFirst();
        }

        this.redoStack.addLast(lastUndone);
        lastUndone.undo();
    }

    /**
     * Does again the action undone last, and makes it undoable again.
     */
    public final void redo() {
        final Action action = (Action) redoStack.pollLast();
        if (action == null) {
            return;
        }
        if (this.undoStack.size() >= this.limit) {
            this.undoStack.pollFirst();
        }
        this.undoStack.addLast(action);
        action.redo();
    }

    @Override
    public final boolean canUndo() {
        return undoStack.size() > 0;
    }
}
