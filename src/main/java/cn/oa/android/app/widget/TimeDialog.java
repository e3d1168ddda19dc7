package cn.oa.android.app.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Picks a date, then a time, and writes "yyyy-MM-dd HH:mm" into the start or the end view.
 */
public class TimeDialog {
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private final TextView startView;
	private final TextView endView;
	private final Context context;
	private TextView currentView;

	public TimeDialog(TextView view, Context context) {
		this(view, null, context);
	}

	public TimeDialog(TextView startView, TextView endView, Context context) {
		this(startView, endView, context, 0);
	}

	/** which: 0 fills the start view, 1 the end view. */
	public TimeDialog(TextView startView, TextView endView, Context context, int which) {
		this.startView = startView;
		this.endView = endView;
		this.context = context;
		currentView = which == 1 ? endView : startView;
	}

	/** The view the pick goes into may still be chosen with setCurrentViewId until it is made. */
	public void setCurrentViewId(int id) {
		currentView = endView != null && endView.getId() == id ? endView : startView;
	}

	public void show(boolean isStart) {
		currentView = isStart ? startView : endView;
		show();
	}

	public void open() {
		show();
	}

	public void show() {
		final Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(currentView.getText().toString()));
		} catch (ParseException e) {
			// no time shown yet: start from now
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
				calendar.set(year, month, day);
				new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hour, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						currentView.setText(format.format(calendar.getTime()));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
