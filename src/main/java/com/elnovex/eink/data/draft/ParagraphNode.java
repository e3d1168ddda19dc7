/*
 * Composite, flattenable node that accepts child nodes one at a time and can be split at a
 * position, which yields another ParagraphNode.
 */
package com.elnovex.eink.data.draft;

import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.Flattenable;
import com.elnovex.eink.data.GraphicsNode;

public interface ParagraphNode extends CompositeGraphicsNode, Flattenable {
	ParagraphNode splitAt(int position);

	void addNode(GraphicsNode node);
}
