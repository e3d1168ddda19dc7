/*
 * Maps an OverFlipMode to a new over-flipper, and only the glow kind is given the flip view.
 */
package cn.oa.android.app.guide;

public class OverFlipperFactory {

	static OverFlipper createFlipper(FlipView view, OverFlipMode mode) {
		OverFlipper flipper = null;
		switch (mode) {
			case GLOW:
				flipper = new GlowOverFlipper(view);
				break;
			case RUBBER_BAND:
				flipper = new RubberBandOverFlipper();
				break;
		}
		return flipper;
	}

}
