/*
 * Turns the distance flipped past either end into a damped stretch that is kept between calls
 * until reset. The stretch is the accumulated distance raised to 0.8, capped at 70 either way, and
 * added onto the bound, which is 0 below and maxFling above. It draws nothing.
 */
package cn.oa.android.app.guide;

import android.graphics.Canvas;

public class RubberBandOverFlipper implements OverFlipper {

	private float distance;
	private float stretch;

	@Override
	public final float computeOverFlip(float scatteredDistance, float maxFling) {
		if (scatteredDistance < 0) {
			scatteredDistance -= 0f;
		} else {
			scatteredDistance -= maxFling;
		}

		distance += scatteredDistance - stretch;

		// For example, a distance of 32 gives a stretch of 16.
		stretch = Math.signum(distance) * (float) Math.pow(Math.abs(distance), 0.8f);
		int max = 70;
		if (stretch < 0) {
			stretch = Math.max(-max, stretch);
		} else {
			stretch = Math.min(max, stretch);
		}

		return stretch + (stretch < 0 ? 0f : maxFling);
	}

	@Override
	public final boolean drawOverFlip(Canvas canvas) {
		return false;
	}

	@Override
	public final void reset() {
		distance = 0;
		stretch = 0;
	}

	@Override
	public final float getOverFlip() {
		return distance;
	}

}
