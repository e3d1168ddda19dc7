/*
 * Base listener whose three flag callbacks all return 0, so a subclass overrides only the ones it
 * needs.
 */
package com.elnovex.epen.scrawl;

import android.view.MotionEvent;

import com.elnovex.epen.StrokesRenderer;

public abstract class Scrawl$AbstractHandwritingEventListener implements
		Scrawl$HandwritingEventListener {
	@Override
	public int getTouchFlags(MotionEvent event) {
		return 0;
	}

	@Override
	public int getHoverFlags(MotionEvent event) {
		return 0;
	}

	@Override
	public int getRendererFlags(StrokesRenderer renderer) {
		return 0;
	}
}
