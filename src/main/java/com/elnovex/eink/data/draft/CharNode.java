/*
 * Graphics node that holds a piece of text which can be read and replaced.
 */
package com.elnovex.eink.data.draft;

import com.elnovex.eink.data.GraphicsNode;

public interface CharNode extends GraphicsNode {
	String getText();

	void setText(String text);
}
