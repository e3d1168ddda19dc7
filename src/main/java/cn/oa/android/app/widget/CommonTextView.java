/*
 * A TextView whose three constructors each apply the shared Skin common text size and color after
 * the superclass setup, so these values replace any size or color given in layout attributes.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CommonTextView extends TextView{

	public CommonTextView(Context context) {
		super(context);
		
		setTextSize(Skin.commonTextSize);
		setTextColor(Skin.commonTextColor);
	}
	
	public CommonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setTextSize(Skin.commonTextSize);
		setTextColor(Skin.commonTextColor);
	}

	public CommonTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setTextSize(Skin.commonTextSize);
		setTextColor(Skin.commonTextColor);
	}

}
