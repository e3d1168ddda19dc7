package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text color, size and shadow come from Skin in both constructors.
 */
public class HeaderTextView extends TextView {

	public HeaderTextView(Context context) {
		super(context);
		this.setTextColor(Skin.c);
		this.setTextSize(Skin.I);
		// The shadow is offset one pixel right and one pixel down.
		this.setShadowLayer(Skin.L, 1, 1, Skin.d);
	}

	public HeaderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextColor(Skin.c);
		this.setTextSize(Skin.I);
		this.setShadowLayer(Skin.L, 1, 1, Skin.d);
	}
}
