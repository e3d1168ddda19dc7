/*
 * Chooses which over-flip effect the factory builds for a flip view.
 */
package cn.oa.android.app.guide;

public enum OverFlipMode {
	GLOW, RUBBER_BAND
}
