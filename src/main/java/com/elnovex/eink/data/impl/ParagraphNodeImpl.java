/*
 * An editable paragraph that can split at a leaf index into a new paragraph and can take in
 * another paragraph's leaves. Both operations work through flatten, which builds a new
 * EditableImpl on each call, and through the owner's mutators.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.style.CharacterStyle;
import com.elnovex.eink.style.ParagraphStyle;

public class ParagraphNodeImpl extends FlattenableNode implements ParagraphNode
{
	public ParagraphNodeImpl()
	{
		super(true);
	}

	@Override
	public final ParagraphNode splitAt(int leafIndex)
	{
		// The subsequence is taken before the removal, which marks the cache dirty. For example,
		// leaves [a, b, c, d] with splitAt(2) leave [a, b] here and give [c, d] to the new
		// paragraph. Only leaves that are direct children are actually removed.
		NodeSequence nodes = flatten();
		NodeSequence split = nodes.subSequence(leafIndex, nodes.size());
		((Editable) this.flatten()).removeSequence(split);
		ParagraphNode newNode = GraphicsNodeFactory.newParagraphNode();

		// The new paragraph gets this node's character and paragraph styles before the split
		// leaves are inserted at index 0, which reparents them to it.
		CharacterStyle[] chs = (CharacterStyle[]) this.getAttributes(CharacterStyle.class);
		ParagraphStyle[] pss = (ParagraphStyle[]) this.getAttributes(ParagraphStyle.class);
		newNode.addAttributes(chs);
		newNode.addAttributes(pss);
		((CompositeGraphicsNodeImpl) newNode).insertNodes(0, split);
		return newNode;
	}

	/**
	 * The node must be a ParagraphNodeImpl. Its leaves are appended here through appendNodes,
	 * which sets their parent to this node.
	 */
	@Override
	public final void addNode(GraphicsNode node)
	{
		if (node == null)
		{
			return;
		}

		((Editable) this.flatten()).addSequence(((ParagraphNodeImpl) node).flatten());
	}
}
