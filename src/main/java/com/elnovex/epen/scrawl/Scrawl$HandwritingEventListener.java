/*
 * Callbacks that return bit flags telling a board how to treat touches, hover events and new
 * renderers.
 */
package com.elnovex.epen.scrawl;

import android.view.MotionEvent;

import com.elnovex.epen.StrokesRenderer;

public interface Scrawl$HandwritingEventListener {
	int getTouchFlags(MotionEvent event);

	int getHoverFlags(MotionEvent event);

	int getRendererFlags(StrokesRenderer r);
}
