/*
 * A root node that gathers its leaves into an array on the first flatten call and returns that
 * same snapshot on every later call. The cached sequence is set only here, so later changes to the
 * tree do not show up in it.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.util.EmptyArray;

import java.util.ArrayList;
import java.util.List;

public class ReadOnlyRootGNI extends RootGNI implements RootGraphicsNode
{

	private ArrayNodeSequence sequence;

	@Override
	public final NodeSequence flatten()
	{
		if (sequence == null)
		{
			final List l = new ArrayList();
			this.collectLeaves(l);
			sequence = new ArrayNodeSequence((GraphicsNode[]) l.toArray(EmptyArray.EMPTY));
		}
		return sequence;
	}
}
