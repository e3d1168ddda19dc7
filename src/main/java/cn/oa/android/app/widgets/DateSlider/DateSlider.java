/*
 * Shows a date-picking dialog with one row of three cells per calendar field in fields. The middle
 * cell shows the working date, and the side cells show it one step back or forward. Clicks on side
 * cells change the working date, and refresh redraws every row and dims neighbours outside
 * minTime..maxTime. The set button hands the working calendar to the listener and then dismisses.
 */
package cn.oa.android.app.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.widgets.DateSlider.timeview.DayTimeLayoutView;
import cn.oa.android.app.widgets.DateSlider.timeview.TimeTextView;
import cn.oa.android.app.widgets.DateSlider.timeview.TimeView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date dialog of one row per calendar field: the middle cell is the chosen value, a tap on a side
 * cell moves the field one step. Values outside minTime..maxTime are dimmed and cannot be chosen.
 */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	/**
	 * Indexed by DAY_OF_WEEK - 1, since Calendar numbers Sunday as 1.
	 */
	private static final String[] WEEKDAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private final OnDateSetListener listener;
	private final Calendar time, minTime, maxTime;
	private final int[] fields;
	/**
	 * Indexed by field row, then column: 0 previous, 1 current, 2 next.
	 */
	private final TimeView[][] cells;
	private final TextView titleView;

	protected DateSlider(Context context, OnDateSetListener listener, Calendar initialTime, Calendar minTime,
			Calendar maxTime, int[] fields) {
		super(context);
		this.listener = listener;
		// Taps change this clone, so the caller's initialTime is untouched; minTime and maxTime
		// may be null to leave that side open.
		this.time = (Calendar) initialTime.clone();
		this.minTime = minTime;
		this.maxTime = maxTime;
		this.fields = fields;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(18);
		root.addView(titleView);
		cells = new TimeView[fields.length][3];
		// Each cell is a quarter of the screen wide; day cells are two thirds as tall, for example
		// 270 by 180 on a 1080px screen.
		int width = context.getResources().getDisplayMetrics().widthPixels / 4;
		for (int f = 0; f < fields.length; f++) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER);
			for (int c = 0; c < 3; c++) {
				TimeView cell = fields[f] == Calendar.DAY_OF_MONTH
						? new DayTimeLayoutView(context, c == 1, width, width * 2 / 3, 18)
						: new TimeTextView(context, c == 1, 18);
				cells[f][c] = cell;
				View view = (View) cell;
				view.setMinimumWidth(width);
				// step is -1 for the left cell, 0 for the middle and +1 for the right; the middle
				// cell and dimmed cells ignore taps.
				final int field = fields[f], step = c - 1;
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (step != 0 && !((TimeView) v).isOutOfBounds()) {
							// Calendar.add carries into larger fields and clamps the day. For
							// example, day 31 plus one month becomes the last day of a shorter
							// next month.
							time.add(field, step);
							refresh();
						}
					}
				});
				row.addView(view);
			}
			root.addView(row);
		}
		LinearLayout buttons = new LinearLayout(context);
		Button set = new Button(context);
		set.setText("确定");
		set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (DateSlider.this.listener != null) {
					// The listener receives the dialog's own working calendar.
					DateSlider.this.listener.onDateSet(DateSlider.this, time);
				}
				dismiss();
			}
		});
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons.addView(set, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		// Filling the cells here means the first showing already has text and dimming.
		refresh();
	}

	/** Fills every cell from the chosen date; a neighbour out of minTime..maxTime is dimmed. */
	private void refresh() {
		titleView.setText(new SimpleDateFormat("yyyy-MM-dd").format(time.getTime()));
		for (int f = 0; f < fields.length; f++) {
			for (int c = 0; c < 3; c++) {
				// Each cell shows the working date moved by its column offset in its own field
				// only.
				Calendar value = (Calendar) time.clone();
				value.add(fields[f], c - 1);
				String text;
				if (fields[f] == Calendar.YEAR) {
					text = value.get(Calendar.YEAR) + "年";
				} else if (fields[f] == Calendar.MONTH) {
					// Calendar months run from 0, so 1 is added for display.
					text = (value.get(Calendar.MONTH) + 1) + "月";
				} else {
					text = value.get(Calendar.DAY_OF_MONTH) + " " + WEEKDAYS[value.get(Calendar.DAY_OF_WEEK) - 1];
				}
				long millis = value.getTimeInMillis();
				// A cell stands for a single instant, so its start and end are equal.
				cells[f][c].setVals(new TimeObject(text, millis, millis));
				cells[f][c].setOutOfBounds(outOfBounds(value));
			}
		}
	}

	private boolean outOfBounds(Calendar value) {
		return (minTime != null && before(value, minTime)) || (maxTime != null && before(maxTime, value));
	}

	/** Compares by day, so a minimum of "now" still allows today. */
	private static boolean before(Calendar a, Calendar b) {
		// Compares year, then day of year, ignoring the time of day, so a minimum of this
		// afternoon still allows this morning of the same day.
		int ya = a.get(Calendar.YEAR), yb = b.get(Calendar.YEAR);
		return ya != yb ? ya < yb : a.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR);
	}
}
