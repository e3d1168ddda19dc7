/*
 * A clickable vertical LinearLayout that builds its own icon and label views, centred and added in
 * that order so the icon sits above the label. The setters and the getter reach those two views
 * directly.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button with an icon above its label.
 */
public class MyImageButton extends LinearLayout {
	private final ImageView iconView;
	private final TextView labelView;

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Makes the layout itself take clicks, since its plain child views are not clickable.
		setClickable(true);
		iconView = new ImageView(context);
		labelView = new TextView(context);
		labelView.setTextColor(Skin.textColor);
		addView(iconView);
		addView(labelView);
	}

	public void setIconResource(int resId) {
		iconView.setImageResource(resId);
	}

	public void setLabelText(int resId) {
		labelView.setText(resId);
	}

	public String getLabelText() {
		return labelView.getText().toString();
	}
}
