/*
 * Declares one callback, onTextPatternScroll, taking a boolean postEvent flag.
 */
package com.elnovex.widget.ui;

public interface TextBlockScrollController$OnTextPatternScrollListener {
	public abstract void onTextPatternScroll(boolean postEvent);
}
