/*
 * Contract for an over-flip effect that computes an offset, draws, reports and resets.
 */
package cn.oa.android.app.guide;

import android.graphics.Canvas;

public interface OverFlipper {
	float computeOverFlip(float offset, float maxFling);
	boolean drawOverFlip(Canvas canvas);
	float getOverFlip();
	void reset();
}
