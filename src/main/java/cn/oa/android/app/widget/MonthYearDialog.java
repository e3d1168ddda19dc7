/*
 * Picks just a year and a month. It shows a DatePickerDialog whose title reads as the year
 * followed by the month, updates that title as the picker changes, and hides the day column once
 * the dialog is on screen. The constructor is private, so showDialog is the only entry point, and
 * it seeds the dialog with today's date.
 */
package cn.oa.android.app.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;

public class MonthYearDialog extends DatePickerDialog {
	private MonthYearDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		// Calendar months are zero-based, so 0 is shown as month 1.
		setTitle(year + "年" + (monthOfYear + 1) + "月");
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		setTitle(year + "年" + (month + 1) + "月");
	}

	public static void showDialog(Context context,
			OnDateSetListener dateSetListener) {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new MonthYearDialog(context, dateSetListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));
		// Shown first, so the dialog's view hierarchy is in its window before it is searched.
		dialog.show();
		int version = getSDKVersionNumber();
		DatePicker dp = findDatePicker((ViewGroup) dialog.getWindow()
				.getDecorView());
		if (dp != null) {// 隐藏掉1~31号这个选项卡
			// The child path to the day column differs by version: below Honeycomb it is the
			// second child of the first child, and above Ice Cream Sandwich it is one level
			// deeper. API levels 11 to 14 match neither branch and keep the day column.
			if (version < Build.VERSION_CODES.HONEYCOMB)
				((ViewGroup) dp.getChildAt(0)).getChildAt(1)
						.setVisibility(View.GONE);
			else if (version > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				((ViewGroup) ((ViewGroup) dp.getChildAt(0))
						.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
		}
	}

	/*
	 * 递归查找对话框中的DatePicker
	 */
	private static DatePicker findDatePicker(ViewGroup group) {
		// Depth-first search that returns the first DatePicker found, or null for a null group or
		// when none exists.
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Parses Build.VERSION.SDK and returns 0 if the string is not numeric; 0 then takes the
	 * pre-Honeycomb branch in showDialog.
	 */
	public static int getSDKVersionNumber() {
		int SDKVersionNumber = 0;
		try {
			SDKVersionNumber = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return SDKVersionNumber;
	}

}
