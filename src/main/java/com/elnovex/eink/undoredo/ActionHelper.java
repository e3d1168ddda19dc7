package com.elnovex.eink.undoredo;

import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.impl.ArrayNodeSequence;
import com.elnovex.eink.util.undoredo.UndoRedo.Action;
import com.elnovex.eink.util.undoredo.UndoRedo.ActionList;

public class ActionHelper {
	
	private ActionHelper() {
		
	}
	

	/**
	 * Create an action consists of the node sequence.
	 * @param target
	 * @param nodes
	 * @return Action
	 */
	public static Action createAppendAction(final Editable target,
			final NodeSequence nodes) {
		// Redo adds the whole sequence and undo removes that same sequence object; a null target
		// makes both no-ops.
		return new Action() {

			final Editable editable = target;
			final NodeSequence sequence = nodes;

			@Override
			public final void redo() {
				if (editable != null) {
					editable.addSequence(sequence);
				}
			}

			@Override
			public final void undo() {
				if (editable != null) {
					editable.removeSequence(sequence);
				}
			}
		};
	}

	/**
	 * Create an action consists of the GraphicsNode.
	 * @param target
	 * @param element
	 * @return Action
	 */
	public static Action createAppendAction(final Editable target,
			final GraphicsNode element) {
		// Wraps the single node in a one-element sequence.
		return createAppendAction(target, new ArrayNodeSequence(element));
	}

	/**
	 * Creates an insert action.
	 * 
	 * @param idx
	 * @param nodes
	 *            The nodes whose format is NodeSequence.
	 * @return Action
	 */
	public static Action createInsertAction(final Editable target, final int idx,
			final NodeSequence nodes) {
		// Undo removes by sequence object, not by index, so it does not depend on index still
		// being current.
		return new Action() {

			final Editable editable = target;
			final int index = idx;
			final NodeSequence sequence = nodes;

			@Override
			public final void redo() {
				if (editable != null) {
					editable.insertSequenceAt(index, sequence);
				}
			}

			@Override
			public final void undo() {
				if (editable != null) {
					editable.removeSequence(sequence);
				}
			}

		};
	}

	/**
	 * Creates an insert Action.
	 * 
	 * @param index
	 * @param element
	 * @return Action
	 */
	public static Action createInsertAction(Editable target, int index,
			final GraphicsNode element) {
		return createInsertAction(target, index, new ArrayNodeSequence(element));
	}

	/**
	 * Creates remove action.
	 * 
	 * @param target
	 * @param element
	 * @return Action
	 */
	public static Action createDeleteAction(final Editable target,
			final GraphicsNode element) {
		// The position is read once, here, so build the action while element is still in target;
		// undo reinserts at that position.
		final int index = target.indexOf(element);
		return new Action() {

			final Editable editable = target;
			final GraphicsNode node = element;
			final int position = index;

			@Override
			public final void redo() {
				if (editable != null) {
					editable.addNode(node);
				}
			}

			@Override
			public final void undo() {
				if (editable != null) {
					editable.insertNodeAt(position, node);
				}
			}
		};
	}

	/**
	 * Creates delete Action.
	 * 
	 * @param nodes
	 * @return Action
	 */
	public static Action createDeleteAction(final Editable target, final NodeSequence nodes) {
		// All positions are read before anything is removed, so each reflects the original layout;
		// nodes are added last-to-first.
		final ActionList actionList = new ActionList();
		for (int i = nodes.size() - 1; i >= 0; --i) {
			actionList.add(createDeleteAction(target, nodes.getNode(i)));
		}
		return actionList;
	}

	/**
	 * @param target
	 * @param oldAttr
	 * @param newAttr
	 * @return Action
	 */
	public static Action createSetAttributeAction(final GraphicsNode target,
			final Object oldAttr, final Object newAttr) {
		// Both directions go through addAttribute; undo puts oldValue back the same way redo puts
		// newValue.
		return new Action() {

			final GraphicsNode node = target;
			final Object newValue = newAttr;
			final Object oldValue = oldAttr;

			@Override
			public final void redo() {
				if (node != null) {
					node.addAttribute(newValue);
				}
			}

			@Override
			public final void undo() {
				if (node != null) {
					node.addAttribute(oldValue);
				}
			}
		};
	}

}
