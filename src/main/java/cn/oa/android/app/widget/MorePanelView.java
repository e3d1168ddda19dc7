/*
 * Builds a pop-up menu of six text items. The view inflates more_menu_layout into itself and wraps
 * itself in a focusable, wrap-content PopupWindow that outside touches can dismiss. Callers choose
 * each item's text, icon, visibility and click handler, then fetch the popup through
 * showPopupWindow to display it. The itemsHidden flag links hideAll to the text setters: once
 * everything has been hidden, setting an item's text brings that item back. hasVisibleItems looks
 * only at the first three items.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oa.android.app.R;

public class MorePanelView extends LinearLayout {
	PopupWindow popupWindow;
	private TextView firstText;
	private TextView secondText;
	private TextView thirdText;
	private TextView fourthText;
	private TextView fifthText;
	private TextView sixthText;

	/**
	 * False until hideAll runs; nothing in this class sets it back to false.
	 */
	private boolean itemsHidden;

	public MorePanelView(Context context) { 
		super(context);

		// With attachToRoot true, inflate returns this layout, so the popup's content is the panel
		// itself.
		View view = LayoutInflater.from(context).inflate(
				R.layout.more_menu_layout, this, true);
		firstText = (TextView) findViewById(R.id.first_item_textview);
		secondText = (TextView) findViewById(R.id.second_item_textview);
		thirdText = (TextView) findViewById(R.id.third_item_textview);

		// The fifth and sixth items have no setters here; only hideAll touches them.
		fourthText = (TextView) findViewById(R.id.focus_item_textview);
		fifthText = (TextView) findViewById(R.id.communicate_item_check_textview);
		sixthText = (TextView) findViewById(R.id.communicate_item_save_textview);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Transparent background, so only the inflated layout's own drawing shows around the
		// items.
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow.update();

	}

	public final void hideAll() {
		firstText.setVisibility(View.GONE);
		secondText.setVisibility(View.GONE);
		thirdText.setVisibility(View.GONE);
		fourthText.setVisibility(View.GONE);
		fifthText.setVisibility(View.GONE);
		sixthText.setVisibility(View.GONE);
		itemsHidden = true;
	}

	/**
	 * Only returns the popup; the caller must show it.
	 */
	public PopupWindow showPopupWindow() {
		return popupWindow;
	}

	public final void setFirstClickListener(OnClickListener listener) {
		firstText.setOnClickListener(listener);
	}

	public final void setSecondClickListener(OnClickListener listener) {
		secondText.setOnClickListener(listener);
	}

	public final void setThirdClickListener(OnClickListener listener) {
		thirdText.setOnClickListener(listener);

	}

	public final void setFourthClickListener(OnClickListener listener) {
		fourthText.setOnClickListener(listener);

	}

	/**
	 * The first and fourth icon setters also make their item visible; the second and third only
	 * change the icon.
	 */
	public final void showFirstIcon(int resource) {
		firstText.setVisibility(View.VISIBLE);
		// The icon goes above the text as the top compound drawable.
		firstText.setCompoundDrawablesWithIntrinsicBounds(0, resource, 0, 0);
	}

	public final void showSecondIcon(int resource) {
		secondText.setCompoundDrawablesWithIntrinsicBounds(0, resource, 0, 0);
	}

	public final void showThirdIcon(int resource) {
		thirdText.setCompoundDrawablesWithIntrinsicBounds(0, resource, 0, 0);
	}

	public final void showFourthIcon() {
		this.fourthText.setVisibility(View.VISIBLE);
		fourthText.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.hit_log, 0, 0);
	}

	public final void setFirstText(int resId) {
		firstText.setText(resId);
		showIfHidden(firstText);
	}

	public final void setSecondText(int resId) {
		secondText.setText(resId);
		showIfHidden(secondText);
	}

	public final void setThirdText(int resId) {
		thirdText.setText(resId);
		showIfHidden(thirdText);
	}

	public final void setFourthDefaultText() {
		fourthText.setText(R.string.hit);
		showIfHidden(fourthText);
	}

	public final void setFourthText(int resId) {
		fourthText.setText(resId);
		showIfHidden(fourthText);
	}

	/**
	 * Before hideAll, text setters leave visibility alone. After it, any item that is GONE,
	 * including one hidden later with hideFirst and its kin, reappears when its text is set.
	 */
	private void showIfHidden(View view) {
		if (itemsHidden && view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public final void showFirstItem() {
		firstText.setVisibility(View.VISIBLE);
	}

	public final void showSecondItem() {
		secondText.setVisibility(View.VISIBLE);
	}

	public final void showThirdItem() {
		thirdText.setVisibility(View.VISIBLE);
	}

	public final void hideFirst() {
		firstText.setVisibility(View.GONE);

	}

	public final void hideSecond() {
		secondText.setVisibility(View.GONE);
	}

	public final void hideThird() {
		thirdText.setVisibility(View.GONE);
	}

	public final void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Items four to six are not considered.
	 */
	public final boolean hasVisibleItems() {
		return firstText.getVisibility() == View.VISIBLE
				|| secondText.getVisibility() == View.VISIBLE
				|| thirdText.getVisibility() == View.VISIBLE;
	}

}
