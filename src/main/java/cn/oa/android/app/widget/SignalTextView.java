/*
 * TextView that takes its colour from Skin.accentTextColor and its size from Skin.mediumTextSize
 * when it is built; setTextSize(float) applies that size in sp, whereas SetTextView uses dip.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SignalTextView extends TextView{
	public SignalTextView(Context context) {
		super(context);
		this.setTextColor(Skin.accentTextColor);
		this.setTextSize(Skin.mediumTextSize);
	}
	public SignalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextColor(Skin.accentTextColor);
		this.setTextSize(Skin.mediumTextSize);
	}

}
