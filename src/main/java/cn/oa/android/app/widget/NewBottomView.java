package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.oa.android.app.R;

/**
 * The bottom bar of the "new item" screens. Its buttons (photo, attachment, ...) come from the
 * screen's layout; the one with id nbv_right_button is the bar's action button and
 * nbv_expression_button opens the expressions.
 */
public class NewBottomView extends LinearLayout {

	public NewBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Gives the bar's buttons the skin's button look. */
	public void initButtons() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setBackgroundResource(Skin.bottomButtonBackground);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(Skin.buttonTextColor);
			}
		}
	}

	/**
	 * Attachments that the bar's buttons add to layout are scrolled into sight.
	 */
	public void setAttachmentLayout(LinearLayout layout, final ScrollView scrollView) {
		layout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				scrollView.post(new Runnable() {
					public void run() {
						scrollView.fullScroll(View.FOCUS_DOWN);
					}
				});
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
	}

	public TextView getRightButton() {
		return (TextView) findViewById(R.id.nbv_right_button);
	}

	public void setActionListener(View.OnClickListener listener) {
		getRightButton().setOnClickListener(listener);
	}

	/** The action waits while a location is being found. */
	public void setLocating(boolean locating) {
		getRightButton().setEnabled(!locating);
	}

	public void setExpressionClickListener(View.OnClickListener listener) {
		findViewById(R.id.nbv_expression_button).setOnClickListener(listener);
	}
}
