/*
 * Turns over-flip offsets from FlipView into two EdgeEffect pulls: negative offsets pull the top
 * glow and positive ones the bottom glow. It keeps only the last offset so that each call adds
 * just the change. Drawing sizes both glows to the view and turns the canvas 180 degrees for the
 * bottom one so that it lies along the bottom edge.
 */
package cn.oa.android.app.guide;

import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * Over-flip effect of the platform's edge glow, at the top edge before the first page and at the
 * bottom edge after the last one.
 */
public class GlowOverFlipper implements OverFlipper {

	private final FlipView view;
	private final EdgeEffect topGlow;
	private final EdgeEffect bottomGlow;
	private float overFlip;

	public GlowOverFlipper(FlipView view) {
		this.view = view;
		topGlow = new EdgeEffect(view.getContext());
		bottomGlow = new EdgeEffect(view.getContext());
	}

	@Override
	public float computeOverFlip(float offset, float maxFling) {
		// From offsets of -30 and then -50, the second call pulls by 20/height, not 50/height.
		float delta = offset - overFlip;
		overFlip = offset;
		// Clamped to at least 1 so a view that has not been laid out does not divide by zero.
		int height = Math.max(1, view.getHeight());
		if (offset < 0) {
			topGlow.onPull(-delta / height);
		} else {
			bottomGlow.onPull(delta / height);
		}
		// Negative offsets return 0; others return maxFling unchanged.
		return offset < 0 ? 0 : maxFling;
	}

	@Override
	public boolean drawOverFlip(Canvas canvas) {
		boolean more = false;
		topGlow.setSize(view.getWidth(), view.getHeight());
		bottomGlow.setSize(view.getWidth(), view.getHeight());
		if (!topGlow.isFinished()) {
			more |= topGlow.draw(canvas);
		}
		if (!bottomGlow.isFinished()) {
			int restore = canvas.save();
			canvas.rotate(180, view.getWidth() / 2f, view.getHeight() / 2f);
			more |= bottomGlow.draw(canvas);
			canvas.restoreToCount(restore);
		}
		return more;
	}

	@Override
	public float getOverFlip() {
		return overFlip;
	}

	@Override
	public void reset() {
		// Zeroing the stored offset makes the next drag's first delta start from nothing;
		// onRelease lets both glows fade out.
		overFlip = 0;
		topGlow.onRelease();
		bottomGlow.onRelease();
	}
}
