/*
 * A composite that exposes its leaves either as a live EditableImpl, in editable mode, or as an
 * array snapshot taken at the time of the call. Every flatten call builds a new sequence, and in
 * editable mode the new EditableImpl takes over the owner's dirty listener. flattenOfClass gathers
 * matching descendants, both leaves and composites, in pre-order.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.Flattenable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.util.EmptyArray;

import java.util.ArrayList;
import java.util.List;

public class FlattenableNode extends CompositeGraphicsNodeImpl implements Flattenable
{

	private NodeSequence sequence;

	private final boolean editable;

	public FlattenableNode()
	{
		this(false);
	}

	public FlattenableNode(boolean editable)
	{
		this.editable = editable;
	}

	@Override
	public NodeSequence flatten()
	{
		if (editable)
		{
			sequence = new EditableImpl(this);
		} else
		{
			final List l = new ArrayList();
			this.collectLeaves(l);
			sequence = new ArrayNodeSequence((GraphicsNode[]) l.toArray(EmptyArray.EMPTY));
		}
		return sequence;
	}

	@Override
	public final NodeSequence flattenOfClass(Class clazz)
	{
		List l = new ArrayList();
		this.collectInstances(l, clazz);
		return new ArrayNodeSequence(l);
	}
}
