/*
 * TextView that every constructor sizes in dip from Skin.mediumTextSize, overriding any size from
 * XML; the value is read once, so later Skin changes don't affect views already built.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class SetTextView extends TextView{
	public SetTextView(Context context) {
		super(context);
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Skin.mediumTextSize);
	}
	public SetTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Skin.mediumTextSize);
	}

	public SetTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Skin.mediumTextSize);
	}

}
