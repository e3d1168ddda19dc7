/*
 * Opens a date picker that starts at today's date and writes the chosen date into the target view
 * as text in yyyy-MM-dd form.
 */
package cn.oa.android.util;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/** 日期选择，结果以 yyyy-MM-dd 写入 */
class PaserFormDataUtil$DateClick implements View.OnClickListener {
	final PaserFormDataUtil util;
	private TextView dateView;

	PaserFormDataUtil$DateClick(PaserFormDataUtil util, TextView dateView) {
		this.util = util;
		this.dateView = dateView;
	}

	@Override
	public void onClick(View v) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(util.context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
				// Picker months count from 0, so month index 2 is written as 3; StringFormat
				// formats the month and day for the yyyy-MM-dd form.
				dateView.setText(year + "-" + StringFormat.format(monthOfYear + 1) + "-"
						+ StringFormat.format(dayOfMonth));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
