/*
 * An editable flattenable node whose char and strokes children are found by scanning the direct
 * children in order and returning the first instance of each type. setCharNode swaps the char
 * child through reconcile and then sends the attribute events with nothing merged.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.HandwritingTextNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.util.ArraysUtil;

import java.util.ListIterator;

public class HandwritingTextNodeImpl extends FlattenableNode implements HandwritingTextNode
{
	public HandwritingTextNodeImpl()
	{
		super(true);
	}

	public final StrokesNode getStrokesNode()
	{
		ListIterator itr = children.listIterator();
		while (itr.hasNext())
		{
			GraphicsNode obj = (GraphicsNode) itr.next();
			if (obj instanceof StrokesNode)
			{
				return (StrokesNode) obj;
			}
		}
		return null;
	}

	public final CharNode getCharNode()
	{
		ListIterator itr = children.listIterator();
		while (itr.hasNext())
		{

			GraphicsNode obj = (GraphicsNode) itr.next();
			if (obj instanceof CharNode)
			{
				return (CharNode) obj;
			}
		}
		return null;
	}

	@Override
	public final boolean isSelected()
	{
		return true;
	}

	/**
	 * If there is no old child, the new one is appended. If the old child differs, the new one is
	 * appended and then the old one is removed, following reconcile's order. If they are equal,
	 * the structure is left alone. addAttributes runs last, so a visible node throws only after
	 * the swap has already happened.
	 */
	@Override
	public final void setCharNode(CharNode charNode)
	{
		CharNode old = this.getCharNode();
		if (old == null)
		{
			this.reconcile(null, new ArrayNodeSequence(ArraysUtil.toList(charNode)));
		}else if (!old.equals(charNode)){
			this.reconcile(new ArrayNodeSequence(ArraysUtil.toList(old)), new ArrayNodeSequence(ArraysUtil.toList(charNode)));
		}

		this.addAttributes(null);
	}
}
