/*
 * A TextView preset to Skin's detail title colour and title text size and drawn bold; all three
 * constructors apply the same styling after super.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DetailTitleTextView extends TextView{

	public DetailTitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextColor(Skin.detailTitleTextColor);
		setTextSize(Skin.titleTextSize);
		// Fake bold thickens strokes through the paint, so the text draws bold even with a
		// typeface that has no bold face.
		getPaint().setFakeBoldText(true);
	}

	public DetailTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Skin.detailTitleTextColor);
		setTextSize(Skin.titleTextSize);
		getPaint().setFakeBoldText(true);
	}

	public DetailTitleTextView(Context context) {
		super(context);
		setTextColor(Skin.detailTitleTextColor);
		setTextSize(Skin.titleTextSize);
		getPaint().setFakeBoldText(true);
	}

}
