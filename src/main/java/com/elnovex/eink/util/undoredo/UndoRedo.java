/*
 * Defines an undo facility and its unit of work: an Action knows how to undo and redo itself,
 * ActionList groups several actions into one, and EMPTY is an UndoRedo that does nothing and never
 * reports anything to undo.
 */
package com.elnovex.eink.util.undoredo;

import java.util.ListIterator;
import java.util.Vector;

public interface UndoRedo {

    public static interface Action {
        void undo();
        void redo();
    }

    /**
     * 表示操作列表，提供最基本的对操作列表整体的执行Undo/Redo的支持
     */
    public static class ActionList implements Action {

        protected final Vector actions = new Vector();

        public final void add(final Action actionDelegate) {
            this.actions.add(actionDelegate);
        }

        @Override
        public final void redo() {
            for (Object o : actions) {
                ((Action) o).redo();
            }
        }

        @Override
        public final void undo() {
            // Walks backward from the end, so the last action added is undone first; with a then b
            // added, redo runs a, b and undo runs b, a.
            for (final ListIterator<Action> iter = actions.listIterator(actions.size()); iter.hasPrevious();) {
                iter.previous().undo();
            }
        }
    }

    public static final UndoRedo EMPTY = new UndoRedo() {
        @Override
        public final void undo() {
        }

        @Override
        public final void clear() {
        }

        @Override
        public final boolean canUndo() {
            return false;
        }
    };

    /**
     * 执行undo
     */
    void undo();

    boolean canUndo();

    void clear();

}
