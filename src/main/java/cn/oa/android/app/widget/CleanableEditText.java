/*
 * Shows a clear icon in the right compound-drawable slot whenever the field holds text, rechecking
 * after each edit, and empties the field when a touch is released over that icon.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.oa.android.app.R;

/**
 * An EditText with a clear button at its right end while it holds text.
 */
public class CleanableEditText extends EditText {
	private final Drawable clearIcon;

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearIcon = getResources().getDrawable(R.drawable.edit_clear);
		// setCompoundDrawables uses the drawable's own bounds, so the icon's intrinsic size is set
		// once here.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				showClearIcon();
			}
		});
		showClearIcon();
	}

	private void showClearIcon() {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearIcon : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is the icon's width inside the right padding: width 300, padding 10 and
		// icon 40 accept x above 250.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
