/*
 * Builds a date-time dialog in code from five NumberPicker wheels and two buttons, all starting at
 * the current moment. Changes to the year or month reset the day wheel's maximum to that month's
 * length. getDate reads the five wheels back into a Calendar. Callers configure the dialog through
 * Builder, which makes one dialog up front and returns it from create.
 */
package cn.oa.android.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 滚轮选择日期时间：年、月、日、时、分，打开时为当前时间
 */
public class DatePickWheelDialog extends Dialog {
	private final NumberPicker year, month, day, hour, minute;
	final Button positiveButton, negativeButton;

	private DatePickWheelDialog(Context context) {
		super(context);
		Calendar now = Calendar.getInstance();
		// The year wheel spans ten years on either side of the current one.
		year = wheel(context, now.get(Calendar.YEAR) - 10, now.get(Calendar.YEAR) + 10, now.get(Calendar.YEAR));
		month = wheel(context, 1, 12, now.get(Calendar.MONTH) + 1);
		// The day range starts at the current month's length and then follows the listener below.
		day = wheel(context, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
		hour = wheel(context, 0, 23, now.get(Calendar.HOUR_OF_DAY));
		minute = wheel(context, 0, 59, now.get(Calendar.MINUTE));
		NumberPicker.OnValueChangeListener monthDays = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Lowering the max clamps a day that lies beyond it: moving from day 31 of a
				// 31-day month to a 30-day month leaves the day at 30.
				day.setMaxValue(getMonth().getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		year.setOnValueChangedListener(monthDays);
		month.setOnValueChangedListener(monthDays);

		LinearLayout wheels = new LinearLayout(context);
		for (NumberPicker picker : new NumberPicker[] { year, month, day, hour, minute }) {
			// Zero width with weight 1 gives each wheel an equal share of the row.
			wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		LinearLayout buttons = new LinearLayout(context);
		positiveButton = new Button(context);
		negativeButton = new Button(context);
		buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(wheels);
		content.addView(buttons);
		setContentView(content);
	}

	private static NumberPicker wheel(Context context, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		return picker;
	}

	/** 月初 */
	private Calendar getMonth() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time, so every field left unset, seconds and milliseconds
		// included, is zero.
		calendar.clear();
		calendar.set(year.getValue(), month.getValue() - 1, 1);
		return calendar;
	}

	/** 选中的时间，秒为0 */
	public final Calendar getDate() {
		Calendar calendar = getMonth();
		calendar.set(Calendar.DAY_OF_MONTH, day.getValue());
		calendar.set(Calendar.HOUR_OF_DAY, hour.getValue());
		calendar.set(Calendar.MINUTE, minute.getValue());
		return calendar;
	}

	/** 只选年月：隐藏日、时、分 */
	public final void hideDay() {
		// The hidden wheels still hold values, so getDate keeps returning their day, hour and
		// minute.
		day.setVisibility(View.GONE);
		hour.setVisibility(View.GONE);
		minute.setVisibility(View.GONE);
	}

	public static class Builder {
		private final DatePickWheelDialog dialog;

		public Builder(Context context) {
			// The dialog exists from the moment the Builder is constructed, so each setter changes
			// it directly and create returns that same instance.
			dialog = new DatePickWheelDialog(context);
		}

		public final Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		public final Builder setPositiveButton(String text, View.OnClickListener listener) {
			dialog.positiveButton.setText(text);
			dialog.positiveButton.setOnClickListener(listener);
			return this;
		}

		public final Builder setNegativeButton(String text, View.OnClickListener listener) {
			dialog.negativeButton.setText(text);
			dialog.negativeButton.setOnClickListener(listener);
			return this;
		}

		public final DatePickWheelDialog create() {
			return dialog;
		}
	}
}
