/*
 * A TextView for list item titles that uses the skin's normal text size; only the code-built
 * constructor also takes its pressed and selected state from its parent.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyListItemTitleTextView extends TextView {

	public MyListItemTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextSize(Skin.normalTextSize);
	}

	public MyListItemTitleTextView(Context context) {
		super(context);
		this.setDuplicateParentStateEnabled(true);
		this.setTextSize(Skin.normalTextSize);
	}
	
	
}
