package com.elnovex.eink.style;

import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

/**
 * InkPaint provides graphics measuring and paint capability.
 * 
 */
public class InkPaint extends TextPaint {
	private static final RectF emptyRect = new RectF(0,0,0,0);
	/**
	 * Defaults to one shared empty rect instance. LayoutRectF.applyTo compares this field by
	 * identity.
	 */
	public RectF layoutRect = emptyRect;
	public String fontName = "DroidSansFallback.ttf";
	public float scale = 1;
	// Scale applied to every text size; shared by all paints.
	public static float textScale = 1;
	
	public InkPaint(byte flags) {
		// The flags argument is ignored; Paint.ANTI_ALIAS_FLAG is always passed.
		super(Paint.ANTI_ALIAS_FLAG);
	}
	
	public InkPaint() {
		super();
	}

	public InkPaint(Paint paint) {
		super(paint);
		if (paint instanceof InkPaint) {
			InkPaint inkPaint = (InkPaint)paint;
			layoutRect = inkPaint.layoutRect;
			fontName = inkPaint.fontName;
			scale = inkPaint.scale;
			// Copying an InkPaint also resets the static textScale shared by every paint.
			textScale = scale;
		}
	}

	@Override
    public void setTextSize(float textSize) {
		// Sizes are stored scaled: 12 at textScale 1.5 becomes 18.
		super.setTextSize(textScale * textSize);
	}

	public final float getTextHeight() {
		return Math.abs(getFontMetrics().ascent)
				+ Math.abs(getFontMetrics().descent);
	}

	public static float getTextSpacingBottom() {
		return 0.2f;
	}

	public final float getScale() {
		return scale;
	}
	
	public final void setScale(float scale) {
		// Updates the static textScale too, which affects every InkPaint's later setTextSize
		// calls.
		textScale = scale;
		this.scale = scale;
	}
}
