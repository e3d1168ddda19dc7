/*
 * Opens a DateSlider with three rows (year, month, day of month), passing the range limits and
 * listener through unchanged.
 */
package cn.oa.android.app.widgets.DateSlider;

import android.content.Context;

import java.util.Calendar;

/**
 * Year, month and day rows.
 */
public class AlternativeDateSlider extends DateSlider {

	public AlternativeDateSlider(Context context, OnDateSetListener listener, Calendar initialTime,
			Calendar minTime, Calendar maxTime) {
		super(context, listener, initialTime, minTime, maxTime,
				new int[] { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH });
	}
}
