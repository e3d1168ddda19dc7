/*
 * Moves the shown month one step forward and reloads the list for it, through the activity's
 * shared calendar and date label.
 */
package cn.oa.android.app.account;

import android.view.View;

import cn.oa.android.util.StringFormat;

import java.util.Calendar;

public class AccountMonthActivity$nextDayClick implements View.OnClickListener {

	final AccountMonthActivity activity;

	public AccountMonthActivity$nextDayClick(final AccountMonthActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.calendar.add(Calendar.MONTH, 1);
		String currentDate = activity.calendar.get(Calendar.YEAR) + "-"
				+ StringFormat.format(activity.calendar.get(Calendar.MONTH) + 1) + "-"
				+ StringFormat.format(activity.calendar.get(Calendar.DAY_OF_MONTH));
		// Cutting at the last hyphen drops the day and keeps the year and formatted month, which
		// reloadAccounts reads back from dateText as the month key.
		String currentMonth = currentDate.substring(0,
				currentDate.lastIndexOf("-"));
		activity.dateText.setText(currentMonth);
		activity.reloadAccounts();
	}
}
