/*
 * TextView that applies Skin's text color and size in both constructors, overriding any color or
 * size set in XML.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
	
	public MyTextView(Context context) {
		super(context);
		setTextColor(Skin.textColor);
		setTextSize(Skin.textSize);
	}
	
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Skin.textColor);
		setTextSize(Skin.textSize);
	}

}
