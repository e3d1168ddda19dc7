/*
 * Keeps an ordered list of child nodes and carries out the structural edits on it: append, insert,
 * remove, move to the end, and in-place replace. Each of the package-private mutators first
 * dispatches a BeforeChangedEventImpl, then changes the list, then notifies the registered
 * OnResetDirtyListener, and only then dispatches the MutationEventImpl. reconcile compares an old
 * and a new sequence and sends their elements to append, replace and remove, in that order. The
 * recursive helpers collectLeaves, collectInstances, attachRoot and setChanging walk down the
 * child tree to reach every descendant.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.ChangeOnlineException;
import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.impl.event.AttributeEventImpl;
import com.elnovex.eink.data.impl.event.BeforeChangedEventImpl;
import com.elnovex.eink.data.impl.event.EventSupport;
import com.elnovex.eink.data.impl.event.MutationEventImpl;
import com.elnovex.eink.util.ArraysUtil;
import com.elnovex.eink.util.CopyOnWriteArrayList;
import com.elnovex.eink.util.GraphicNodeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

public class CompositeGraphicsNodeImpl extends GraphicsNodeImpl implements CompositeGraphicsNode
{
	/**
	 * Holds a single listener slot, filled through setResetDirtyListener. Each mutator below calls
	 * it after the child list changes and before the mutation event goes out.
	 */
	private OnResetDirtyListener resetDirtyListener;
	
	protected CopyOnWriteArrayList children;

	{
		children  = new CopyOnWriteArrayList();
	}
	
	/**
	 * super.copy makes a field-by-field clone, so the copy starts out holding the same children
	 * reference as this node. That reference is then replaced with the result of children.copy().
	 */
	private CompositeGraphicsNodeImpl copyComposite()
	{
		CompositeGraphicsNodeImpl g = (CompositeGraphicsNodeImpl) super.copy();
		g.children = children.copy();
		return g;
	}

	@Override
	public final GraphicsNodeImpl copy()
	{
		return this.copyComposite();
	}

	/**
	 * Each element must be a GraphicsNodeImpl, or the cast throws. If it throws partway, the
	 * earlier nodes already have their parent set but none of them has been added. Unlike
	 * appendNodes, this sends no events and does not notify the dirty listener.
	 */
	public final boolean addNodes(Collection nodes)
	{
		for (GraphicsNodeImpl node : (Collection<GraphicsNodeImpl>) nodes)
		{
			node.setParent(this);
		}

		return children.addAll(nodes);
	}

	/**
	 * The base call draws a new identity from the root, and the loop repeats this for every child.
	 * As a result, a whole subtree is renumbered when it comes under a different root.
	 */
	protected final void attachRoot(RootGraphicsNode root)
	{
		super.attachRoot(root);

		ListIterator it = children.listIterator();
		while (it.hasNext())
		{
			((GraphicsNodeImpl) it.next()).attachRoot(root);
		}

	}

	public final GraphicsNode getNextSibling()
	{
		return this.copyComposite();
	}

	/**
	 * Pushes the visible state (1) or the editable state (0) down to every descendant, so that
	 * attribute changes anywhere in the subtree are refused or allowed together.
	 */
	protected final void setChanging(boolean changing)
	{
		super.setChanging(changing);
		ListIterator children = this.children.listIterator();
		while (children.hasNext())
		{
			((GraphicsNodeImpl) children.next()).setChanging(changing);
		}
	}

	/**
	 * Walks the tree depth first, in child order. A node that isRecursiveNode accepts is descended
	 * into but not added itself, and must be a CompositeGraphicsNodeImpl. For example, children
	 * [A, G(B, C), D] with G recursive yield [A, B, C, D].
	 */
	protected final void collectLeaves(List collector)
	{
		ListIterator it = children.listIterator();
		while (it.hasNext())
		{
			GraphicsNodeImpl tmp = (GraphicsNodeImpl) it.next();
			if (GraphicNodeUtil.isRecursiveNode(tmp))
			{
				((CompositeGraphicsNodeImpl) tmp).collectLeaves(collector);
			} else
			{
				collector.add(tmp);
			}
		}
	}

	public final ListIterator childIterator()
	{
		return children.listIterator();
	}

	/**
	 * Returns the live list rather than a copy. EditableImpl.indexOfNode keeps this reference.
	 */
	final List getChildren()
	{
		return children;
	}

	protected final void collectInstances(List collector, Class clazz)
	{
		this.collectInstances(collector, clazz, Integer.MAX_VALUE);
	}

	/**
	 * Walks in pre-order. A composite that matches clazz is added before its own descendants, and
	 * it is still descended into. The method returns once the collector holds more than limit
	 * entries, and the check before the loop stops nested calls that start when the collector is
	 * already over the limit.
	 */
	private void collectInstances(List collector, Class clazz, int limit)
	{
		if (collector.size() > limit)
		{
			return;
		}

		ListIterator it = children.listIterator();
		while (it.hasNext())
		{
			GraphicsNodeImpl tmp = (GraphicsNodeImpl) it.next();
			if (clazz.isInstance(tmp))
			{
				collector.add(tmp);
			}
			if (collector.size() > limit)
			{
				return;
			}

			if (GraphicNodeUtil.isRecursiveNode(tmp))
			{
				((CompositeGraphicsNodeImpl) tmp).collectInstances(collector, clazz, limit);
			}

		}
	}

	/**
	 * Membership is tested with indexOf. For example, old [A, B] and new [B, C] give append [C],
	 * replace [B] and remove [A]. The appends run first, then the replaces, then the removals.
	 * Each phase runs only when its list is non-empty, so an empty diff dispatches no events.
	 */
	void reconcile(NodeSequence oldSeq, NodeSequence newSeq)
	{
		List toAppend = new ArrayList();
		List toReplace = new ArrayList();
		List toRemove = new ArrayList();

		// A null sequence on either side is treated as empty, so the loops that use it run zero
		// times and the call appends everything or removes everything.
		if (oldSeq == null)
		{
			oldSeq = new ArrayNodeSequence(new GraphicsNode[0]);
		}

		if (newSeq == null)
		{
			newSeq = new ArrayNodeSequence(new GraphicsNode[0]);
		}
		int c = newSeq.size();

		for (int i = 0; i < c; i++)
		{
			final GraphicsNode elem = newSeq.getNode(i);
			if (oldSeq.indexOf(elem) == -1)
			{
				toAppend.add(elem);
			} else
			{
				toReplace.add(elem);
			}
		}
		c = oldSeq.size();
		for (int i = 0; i < c; i++)
		{
			final GraphicsNode elem = oldSeq.getNode(i);
			if (newSeq.indexOf(elem) == -1)
			{
				toRemove.add(elem);
			}
		}

		if (toAppend.size() > 0)
		{
			appendNodes(new ArrayNodeSequence(toAppend));
		}
		if (toReplace.size() > 0)
		{
			replaceNodes(new ArrayNodeSequence(toReplace));
		}

		if (toRemove.size() > 0)
		{
			removeNodes(new ArrayNodeSequence(toRemove));
		}
	}

	/**
	 * Parents are assigned after the before-change event and before addAll. setParent can mark a
	 * node as changing and give it new identities from the root. The mutation event uses code 1,
	 * with the appended nodes in the second sequence slot. A null argument sends no events.
	 */
	void appendNodes(NodeSequence nodes)
	{
		if (nodes == null)
		{
			return;
		}
		EventSupport.dispatchEvent(this, new BeforeChangedEventImpl(this, nodes));
		final int c = nodes.size();
		for (int i = 0; i < c; i++)
		{
			((GraphicsNodeImpl) nodes.getNode(i)).setParent(this);
		}
		this.children.addAll(ArraysUtil.toList(nodes));
		if (resetDirtyListener != null) {
			resetDirtyListener.onResetDirty();
		}
		EventSupport.dispatchEvent(this, new MutationEventImpl((short) 1, null, nodes));
	}

	/**
	 * Valid indices run from 0 to size. Any other index is ignored without an event, and an index
	 * equal to size is handed to appendNodes.
	 */
	void insertNodes(int index, NodeSequence nodes)
	{
		if (nodes == null)
		{
			return;
		}
		if (index < 0 || index > children.size())
		{
			return;
		}

		if (index == children.size())
		{
			appendNodes(nodes);
		} else
		{

			EventSupport.dispatchEvent(this, new BeforeChangedEventImpl(this, nodes));
			GraphicsNode node = null;
			// The child just before the insertion point travels in the event as a reference. At
			// index 0 there is no earlier child, so it stays null. For example, with [A, B, C] and
			// index 2 the reference is B, and the new nodes land between B and C.
			if (index > 0 && index < children.size())
			{
				node = (GraphicsNode) children.get(index - 1);
			}

			final int c = nodes.size();
			for (int i = 0; i < c; i++)
			{
				((GraphicsNodeImpl) nodes.getNode(i)).setParent(this);
			}
			this.children.addAll(index, ArraysUtil.toList(nodes));
			if (resetDirtyListener != null) {
				resetDirtyListener.onResetDirty();
			}
			EventSupport.dispatchEvent(this, new MutationEventImpl((short) 2, null, nodes, node));
		}
	}

	/**
	 * Only nodes found among the direct children are removed and reported in the code 3 event.
	 * Nodes that are not found are skipped without notice. A node listed twice is removed once,
	 * unless it also appears twice among the children.
	 */
	void removeNodes(NodeSequence nodes)
	{
		if (nodes == null)
		{
			return;
		}

		EventSupport.dispatchEvent(this, new BeforeChangedEventImpl(this, nodes));

		final List removed = new ArrayList();

		final int c = nodes.size();
		for (int i = 0; i < c; i++)
		{
			final GraphicsNode tmp = nodes.getNode(i);
			final int j = children.indexOf(tmp);
			if (j != -1)
			{
				removed.add(tmp);
				children.remove(j);
			}
		}

		if (resetDirtyListener != null) {
			resetDirtyListener.onResetDirty();
		}
		EventSupport.dispatchEvent(this, new MutationEventImpl((short) 3, new ArrayNodeSequence(removed), null));
	}

	/**
	 * Moves the listed direct children to the end of the list. They keep their current relative
	 * order, not the order in which they were given. For example, children [A, B, C, D] with nodes
	 * [C, A] become [B, D, A, C]. One before-change event is followed by a code 3 removal event
	 * and then a code 1 append event, and the dirty listener is called twice.
	 */
	void reattachNodes(NodeSequence nodes)
	{
		if (nodes == null)
		{
			return;
		}
		EventSupport.dispatchEvent(this, new BeforeChangedEventImpl(this, nodes));
		// The array has one slot per child, so slot j marks the child at position j. Reading it
		// back in index order puts the moved nodes in sorted child order.
		final GraphicsNode[] removed = new GraphicsNode[children.size()];

		final int c = nodes.size();
		for (int i = 0; i < c; i++)
		{
			final GraphicsNode tmp = nodes.getNode(i);
			final int j = children.indexOf(tmp);
			if (j != -1)
			{
				removed[j] = (GraphicsNode) children.get(j);
			}
		}

		final List movedNodes = new ArrayList();
		for (int i = 0; i < removed.length; i++)
		{
			final GraphicsNode tmp = removed[i];
			if (tmp != null)
			{
				movedNodes.add(tmp);
			}
		}

		children.removeAll(movedNodes);
		if (resetDirtyListener != null) {
			resetDirtyListener.onResetDirty();
		}
		EventSupport.dispatchEvent(this, new MutationEventImpl((short) 3, new ArrayNodeSequence(movedNodes), null));

		// Removed nodes are appended again at the end of the child list
		children.addAll(movedNodes);
		if (resetDirtyListener != null) {
			resetDirtyListener.onResetDirty();
		}
		EventSupport.dispatchEvent(this, new MutationEventImpl((short) 1, null, new ArrayNodeSequence(movedNodes)));
	}

	/**
	 * For each node that indexOf matches, the matched child is recorded in removed and the given
	 * node is recorded in added at the same step, and the given node is stored in that slot. Nodes
	 * that match no child are skipped. The event uses code 4.
	 */
	private void replaceNodes(NodeSequence nodes)
	{
		if (nodes == null)
		{
			return;
		}

		EventSupport.dispatchEvent(this, new BeforeChangedEventImpl(this, nodes));
		final List removed = new ArrayList();
		final List added = new ArrayList();

		final int c = nodes.size();
		for (int i = 0; i < c; i++)
		{
			final GraphicsNode tmp = nodes.getNode(i);
			final int j = children.indexOf(tmp);
			if (j != -1)
			{
				removed.add(children.get(j));
				added.add(tmp);
				children.set(j, tmp);
			}
		}

		if (resetDirtyListener != null) {
			resetDirtyListener.onResetDirty();
		}
		EventSupport.dispatchEvent(this, new MutationEventImpl((short) 4, 
				new ArrayNodeSequence(removed), new ArrayNodeSequence(added)));
	}

	/**
	 * Refused with ChangeOnlineException while this composite is visible. The attributes array is
	 * read in parallel with nodes, so it needs at least nodes.size() entries. The closing
	 * AttributeEventImpl carries the whole arrays, nulls included.
	 */
	public void setAttributes(NodeSequence nodes, Object[] attributes)
	{
		if (nodes == null)
		{
			return;
		}

		if (isVisible())
		{
			throw new ChangeOnlineException();
		}

		EventSupport.dispatchEvent(this, new BeforeChangedEventImpl(this, nodes, (short) 4));

		final int c = nodes.size();

		for (int i = 0; i < c; i++)
		{
			final GraphicsNode node = nodes.getNode(i);
			// Wraps the single entry in an array so that the null filter below leaves either zero
			// or one element. A null attribute therefore leaves its node untouched.
			final Object attribute[] = new Object[] { attributes[i] };
			final List picked = new ArrayList();
			for (int j = 0; j < attribute.length; j++)
			{
				if (attribute[j] != null)
				{
					picked.add(attribute[j]);
				}
			}
			final Object[] attrs = picked.toArray(new Object[0]);

			if (attrs != null && attrs.length > 0)
			{
				node.clearAttributes(attrs);
			}

		}
		EventSupport.dispatchEvent(this, new AttributeEventImpl(nodes, attributes));

	}

	/**
	 * Composites report themselves as not selected, while the base class reports true.
	 */
	@Override
	public boolean isSelected()
	{
		return false;
	}
	
	@Override
	public Object clone()
	{
		return this.copyComposite();
	}

	/**
	 * Only one listener can be held. Each call replaces the previous one, so only the most recent
	 * EditableImpl built on this owner is notified.
	 */
	void setResetDirtyListener(OnResetDirtyListener listener) {
		this.resetDirtyListener = listener;
	}
}
