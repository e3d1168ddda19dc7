/*
 * Moves the activity's shared calendar forward seven days, recomputes the week's start and end
 * from the shifted date, updates the label and reloads that week's entries. The calendar keeps the
 * shift, so repeated clicks move one week further each time.
 */
package cn.oa.android.app.account;

import android.view.View;

import cn.oa.android.util.StringFormat;
import cn.oa.android.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

public class NextDayClick implements View.OnClickListener {
	final AccountWeekActivity activity;

	public NextDayClick(AccountWeekActivity accountWeekActivity) {
		this.activity = accountWeekActivity;

	}

	@Override
	public void onClick(View v) {
		activity.calendar.add(Calendar.DATE, 7);// 把日期往后增加七天.整数往后推,负数往前移动
		Date date = activity.calendar.getTime();
		// getCurrentWeek reads a yyyy-MM-dd date.
		String currentDay = StringUtil.dateFormat.format(date);
		activity.weekStart = StringFormat.getCurrentWeek(currentDay, true);
		activity.weekEnd = StringFormat.getCurrentWeek(currentDay, false);
		activity.weekLabel.setText(activity.weekStart + "至"
				+ activity.weekEnd);
		activity.loadAccounts();
	}
}
