/*
 * A TextView whose two constructors apply the header title colour, text size and shadow from
 * static Skin values read at construction time.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HeaderTextView extends TextView {

	public HeaderTextView(Context context) {
		super(context);
		this.setTextColor(Skin.headerTitleTextColor);
		this.setTextSize(Skin.itemTitleTextSize);
		// Shadow offset of one pixel right and one pixel down.
		this.setShadowLayer(Skin.headerTitleShadowRadius, 1, 1, Skin.headerTitleShadowColor);
	}

	public HeaderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextColor(Skin.headerTitleTextColor);
		this.setTextSize(Skin.itemTitleTextSize);
		this.setShadowLayer(Skin.headerTitleShadowRadius, 1, 1, Skin.headerTitleShadowColor);
	}
}
