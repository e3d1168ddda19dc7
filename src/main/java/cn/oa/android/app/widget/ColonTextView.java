/*
 * A TextView that takes its text color and size from the shared Skin values in every constructor
 * and ignores requests to show empty text.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class ColonTextView extends TextView {

	public ColonTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextColor(Skin.colonTextColor);
		setTextSize(Skin.colonTextSize);
	}

	public ColonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Skin.colonTextColor);
		setTextSize(Skin.colonTextSize);
	}

	public ColonTextView(Context context) {
		super(context);
		setTextColor(Skin.colonTextColor);
		setTextSize(Skin.colonTextSize);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
     // Null or empty text is dropped without calling the superclass, so the view keeps what it
     // showed before rather than being cleared.
     if (!TextUtils.isEmpty(text))
     {
     	super.setText(text, type); 
     }
	}

}
