/*
 * Text node whose text starts as null and whose attributes are cleared whenever the text changes.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.draft.CharNode;

public class CharNodeImpl extends GraphicsNodeImpl implements CharNode {
	protected String text;

	@Override
	public final String getText() {
		return text;
	}

	/**
	 * s must not be null, because equals is called on it; text equal to the current value leaves
	 * the attributes untouched.
	 */
	@Override
	public final void setText(String s) {
		if (!s.equals(text)) {
			this.text = s;
			clearAttributes(null);
		}
	}
}
