package com.elnovex.eink.style;

/**
 * This Character style sets the main text color.
 */
public class ForegroundColor implements CharacterStyle, UpdateAppearance {
	private final int color;

	/**
	 * @param color
	 *            The color you want your InkText to be in.
	 */
	public ForegroundColor(int color) {
		this.color = color;
	}

	/**
	 * @return The color of the text.
	 */
	public final int getColor() {
		return this.color;
	}

	@Override
	public final boolean applyTo(InkPaint p) {
		// Always writes the color and returns true, so callers treat the paint as changed even
		// when the color was already the same.
		p.setColor(color);
		return true;
	}
	
	@Override
	public int hashCode() {
		return color;
	}
	@Override
	public boolean equals(Object o) {
		if(o != null && o instanceof ForegroundColor){
			ForegroundColor other = (ForegroundColor) o;
			// Equal when the color values are identical.
			if(color == other.color) return true;
		}
		return false;
	}
}
