/*
 * Screen metric and soft keyboard helpers. The dp and px conversions read the context's display
 * density and pass it to DisplayUtil. hideInputMethod finds the focused view before hiding the
 * keyboard for its window.
 */
package cn.oa.android.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕尺寸、单位换算与软键盘
 */
public class UiUtil {

	public static int dip2px(Context context, float dipValue) {
		return DisplayUtil.dip2px(dipValue, context.getResources().getDisplayMetrics().density);
	}

	public static int px2dip(Context context, float pxValue) {
		return DisplayUtil.px2dip(pxValue, context.getResources().getDisplayMetrics().density);
	}

	public static int getWindowWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getWindowHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden for the window that view belongs to; flags 0 hides it however it
		// was shown.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 收起当前获得焦点的输入框的软键盘
	 */
	public static void hideInputMethod(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to use, so nothing is done.
		if (focus != null) {
			hideSoftKeyboard(activity, focus);
		}
	}
}
