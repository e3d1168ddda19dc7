/*
 * A TextView preset to Skin's explanation text size and colour. Every constructor applies both
 * after super, so size or colour given in XML is overridden.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DetailExplainTextView extends TextView{

	public DetailExplainTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setTextSize(Skin.explainTextSize);
		setTextColor(Skin.explainTextColor);
	}

	public DetailExplainTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(Skin.explainTextSize);
		setTextColor(Skin.explainTextColor);
	}

	public DetailExplainTextView(Context context) {
		super(context);
		setTextSize(Skin.explainTextSize);
		setTextColor(Skin.explainTextColor);
	}

}
