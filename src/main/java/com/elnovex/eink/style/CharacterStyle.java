package com.elnovex.eink.style;

/**
 * Character styles are styles that can be applied to an {@link InkPaint}.
 * Not all Style types implement CharacterStyle.
 * 
 * @see ForegroundColor
 */
public interface CharacterStyle extends Style {

	/**
	 * @return true if the paint may have been changed.
	 */
	public boolean applyTo(InkPaint p);
}
