/*
 * Presents a composite's subtree as a flat, editable sequence of leaves. Reads are served from a
 * cached leaf list, and writes are forwarded to the owner's mutators. The constructor registers
 * this object as the owner's dirty listener, so any child-list change through those mutators
 * clears the cache. The write methods also call markDirty themselves. The next read refills the
 * cache through owner.collectLeaves, and toArray and subSequence build an array from it on demand.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.util.EmptyArray;

import java.util.ArrayList;
import java.util.List;

public class EditableImpl implements Editable
{
	protected CompositeGraphicsNodeImpl owner;

	protected ArrayList nodes;
	protected GraphicsNode[] nodeArray;
	
	protected List nodeList;
	
	private boolean dirty;

	{
		nodes = new ArrayList();
	}

	public EditableImpl(CompositeGraphicsNodeImpl owner)
	{
		this.owner = owner;
		this.owner.setResetDirtyListener(new OnResetDirtyListener() {
			
			@Override
			public void onResetDirty() {
				markDirty();
			}
		});
	}

	public final void addAllSequence(NodeSequence nodes)
	{
		owner.reattachNodes(nodes);
		markDirty();
	}

	public final boolean contains(GraphicsNode n)
	{
		syncNodes();
		return nodes.contains(n);
	}

	public final int indexOf(GraphicsNode n)
	{
		syncNodes();
		return nodes.indexOf(n);
	}

	/**
	 * Searches the owner's direct children, not the flattened leaves. When the owner contains
	 * nested composites, the result can therefore differ from indexOf.
	 */
	public final int indexOfNode(GraphicsNode n) {
		if(nodeList == null)
			nodeList = owner.getChildren();
		return nodeList.indexOf(n);
	}
	
	public final int size()
	{
		syncNodes();
		return nodes.size();
	}

	public final GraphicsNode getNode(int index)
	{
		syncNodes();
		return (GraphicsNode) nodes.get(index);
	}

	public final NodeSequence subSequence(int start, int end)
	{
		ensureArray();
		return new ArrayNodeSequence(nodeArray, start, end);
	}

	public final void addSequence(NodeSequence nodes)
	{
		owner.appendNodes(nodes);
		markDirty();
	}

	public final void insertNodeAt(int index, GraphicsNode node)
	{
		insertSequenceAt(index, new ArrayNodeSequence(node));
	}

	public final void insertSequenceAt(int index, NodeSequence nodes)
	{
		owner.insertNodes(index, nodes);
		markDirty();
	}

	public final void addNode(GraphicsNode node)
	{
		removeSequence(new ArrayNodeSequence(node));
	}

	public final void removeNode(GraphicsNode node)
	{
		removeSequence(new ArrayNodeSequence(node));
	}

	public final void removeSequence(NodeSequence nodes)
	{

		if (nodes == null || nodes.size() == 0)
		{
			return;
		}
		owner.removeNodes(nodes);
		markDirty();
	}

	/**
	 * Passes this flattened view as the old sequence and null as the new one, so every leaf goes
	 * to removeNodes. Only leaves that are direct children of the owner are actually removed.
	 */
	public final void clear()
	{
		owner.reconcile(this, null);
		markDirty();
	}

	/**
	 * Adds the attribute to each node directly through addAttributes. That call throws
	 * ChangeOnlineException for a visible node and sends only that node's attribute events.
	 */
	public final NodeSequence insertValue(NodeSequence nodes, Object attribute)
	{
		Object[] attributes = new Object[] { attribute };
		int c = nodes.size();
		for (int i = 0; i < c; i++)
		{
			((GraphicsNodeImpl) nodes.getNode(i)).addAttributes(attributes);
		}
		markDirty();
		return nodes;
	}

	public final NodeSequence insertValues(NodeSequence nodes, Object[] attribute)
	{
		owner.setAttributes(nodes, attribute);
		markDirty();
		return nodes;
	}

	/**
	 * Empties both caches. syncNodes relies on the cleared list, because collectLeaves appends to
	 * it rather than replacing it.
	 */
	protected final void markDirty()
	{
		nodes.clear();
		nodeArray = null;
		dirty = true;
	}

	/**
	 * Refills when the list is dirty or empty. An owner with no leaves is therefore walked again
	 * on every read.
	 */
	private void syncNodes()
	{
		if (nodes.size() == 0 || dirty)
		{
			owner.collectLeaves(nodes);
			dirty = false;
		}
	}

	/**
	 * Brings the list up to date before copying it, so that the array and the list match. The
	 * array takes the runtime type of EmptyArray.EMPTY.
	 */
	private void ensureArray()
	{
		if (nodeArray == null || dirty)
		{
			syncNodes();
			nodeArray = (GraphicsNode[]) nodes.toArray(EmptyArray.EMPTY);
			dirty = false;
		}
	}

	/**
	 * Returns the cached array itself. Writes into it are seen by later reads until the next
	 * markDirty.
	 */
	@Override
	public final GraphicsNode[] toArray()
	{
		ensureArray();
		return nodeArray;
	}
}
