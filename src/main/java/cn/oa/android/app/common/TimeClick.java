/*
 * Click listener that opens a time picker preset to the current hour and minute, read from a
 * Calendar in the China locale, and writes the chosen time into the given TextView as hour, colon,
 * minute, each passed through StringFormat.format.
 */
package cn.oa.android.app.common;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.oa.android.util.StringFormat;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选取时间
 *
 */
public class TimeClick implements View.OnClickListener  {
	private Context context;//上下文
	TextView textView;
	
	
	public TimeClick(Context context, TextView textView) {
		super();
		this.context = context;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		final Calendar c = Calendar.getInstance(Locale.CHINA);
		TimePickerDialog dialog = new TimePickerDialog(context,new TimePickerDialog.OnTimeSetListener() { //新建一个TimePickerDialog对象，传入上下文、时间选取监听器、时、分，以及不使用24小时制
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// hourOfDay arrives as 0–23 even though the dialog is not in 24-hour mode,
						// so 2 PM is written with 14.
						textView.setText(new StringBuilder().append(StringFormat.format(hourOfDay)).append(":")
								.append(StringFormat.format(minute)));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),false);
		dialog.show();//弹出时间选取器
	}
}
