/*
 * A root node whose flattened view is a single EditableImpl, created on the first call and
 * returned on every later call.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.RootGraphicsNode;

public class EditableRootGNI extends RootGNI implements RootGraphicsNode
{

	private EditableImpl editable;

	@Override
	public final NodeSequence flatten()
	{
		if (editable == null)
		{
			editable = new EditableImpl(this);
		}
		return editable;
	}

}
