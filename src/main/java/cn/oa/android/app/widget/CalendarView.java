/*
 * Month calendar widget with a weekday header grid and a day grid, driven by one shared Calendar
 * that holds the displayed month. GridAdapter rebuilds the month's cells, lunar labels and title
 * whenever notifyDataSetChanged runs and the year or month has changed. The previous and next
 * buttons shift the month and the today button jumps to the current date. Tapping a day stores its
 * "yyyy-MM-dd" tag as the selection, and the listeners are told after each change. Callers set
 * dateMarks keyed by "yyyy-MM" to show a marker per day, then call refreshView.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import cn.oa.android.app.R;

public class CalendarView extends LinearLayout {

	Context context;
	LayoutInflater inflater;

	TextView titleView;
	private GridView weekGrid;
	private GridView dayGrid;
	GridAdapter gridAdapter;

	private ImageView prevButton;
	private ImageView nextButton;
	private TextView todayButton;

	/**
	 * Shared with GridAdapter, which moves it while rebuilding; after a rebuild it sits on the
	 * last day of the displayed month, so the previous and next buttons add months from that day.
	 */
	Calendar calendar;

	/**
	 * Keyed by year, a dash and a two-digit 1-based month; each array is indexed by day of month
	 * minus one, and a missing key or a short array shows no mark.
	 */
	HashMap<String, boolean[]> dateMarks;
	OnMonthChangeListener monthChangeListener;
	OnDateChangeListener dateChangeListener;

	public final HashMap<String, boolean[]> getDateMarks() {
		return dateMarks;
	}

	public final void setDateMarks(HashMap<String, boolean[]> dateMarks) {
		this.dateMarks = dateMarks;
	}

	public final void setOnDateChangeListener(OnDateChangeListener dateChangeListener) {
		this.dateChangeListener = dateChangeListener;
	}

	public final void setOnMonthChangeListener(OnMonthChangeListener monthChangeListener) {
		this.monthChangeListener = monthChangeListener;
	}

	public CalendarView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		// Attaching to this LinearLayout makes the layout's views children of this view, so the
		// findViewById calls below resolve.
		inflater.inflate(R.layout.calendar_view, this, true);
		weekGrid = (GridView) findViewById(R.id.calendar_week_grid);
		// An empty ColorDrawable removes the default press highlight; the selected day is shown by
		// the cell background set in getView instead.
		weekGrid.setSelector(new ColorDrawable());
		dayGrid = (GridView) findViewById(R.id.calendar_day_grid);
		dayGrid.setSelector(new ColorDrawable());
		dayGrid.setGravity(Gravity.CENTER);
		prevButton = (ImageView) findViewById(R.id.calendar_prev);
		nextButton = (ImageView) findViewById(R.id.calendar_next);
		titleView = (TextView) findViewById(R.id.calendar_title);
		todayButton = (TextView) findViewById(R.id.calendar_today);

		WeekAdapter weekAdapter = new WeekAdapter();
		weekGrid.setAdapter(weekAdapter);

		// The calendar and titleView must exist before GridAdapter is built, because its
		// constructor calls updateDays, which reads the one and writes the other.
		calendar = Calendar.getInstance();
		gridAdapter = new GridAdapter();
		dayGrid.setAdapter(gridAdapter);

		dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				View cell = view.findViewById(R.id.popup_layout);
				// Leading blank cells carry an empty tag, so taps on them change nothing.
				String date = String.valueOf(cell.getTag());
				if (!date.equals("")) {
					gridAdapter.setSelectedDate(date);
					if (dateChangeListener != null)
						dateChangeListener.onDateChanged();
					gridAdapter.notifyDataSetChanged();
				}
			}
		});

		prevButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The month moves before the listener runs, so the listener gets the new 0-based
				// month; notifyDataSetChanged then sees a different month and rebuilds.
				calendar.add(Calendar.MONTH, -1);
				if (monthChangeListener != null)
					monthChangeListener.onMonthChanged(calendar.get(Calendar.MONTH));
				gridAdapter.notifyDataSetChanged();
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				calendar.add(Calendar.MONTH, 1);
				if (monthChangeListener != null)
					monthChangeListener.onMonthChanged(calendar.get(Calendar.MONTH));
				gridAdapter.notifyDataSetChanged();
			}
		});

		todayButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A fresh instance at the current time replaces the shared calendar; the adapter
				// rebuilds only if this lands in a different month from the one shown.
				calendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String nowDate = sdf.format(calendar.getTime());
				gridAdapter.setSelectedDate(nowDate);
				if (dateChangeListener != null)
					dateChangeListener.onDateChanged();
				gridAdapter.notifyDataSetChanged();
			}
		});
	}

	class GridAdapter extends BaseAdapter {

		/**
		 * Blank leading cells plus days in the month: a 30-day month whose first day is a Tuesday
		 * gives an offset of 2 and a count of 32.
		 */
		private int dayCount;
		/**
		 * DAY_OF_WEEK minus 1, so a first day on Sunday needs no blank cells and one on Saturday
		 * needs six.
		 */
		private int firstDayOffset;
		private int year;
		private int month;
		private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		private String selectedDate;
		private ArrayList<HashMap<String, String>> chinaDates;

		public GridAdapter() {
			// year and month start at 0 and so do not match the calendar on the first call, which
			// builds the current month; selectedDate then starts as today.
			updateDays();
			selectedDate = sdf.format(new Date());
		}

		public final String getSelectedDate() {
			return selectedDate;
		}

		public final void setSelectedDate(String selectedDate) {
			this.selectedDate = selectedDate;
		}

		private void updateDays() {
			// An unchanged month returns before the calendar is moved, so a refresh after new
			// marks only redraws.
			if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month)
				return;
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);

			// Going to day 1 gives the weekday offset and the first date; adding one month and
			// then subtracting one day lands on the last day of the same month.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			firstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			String sBegin = sdf.format(calendar.getTime());
			calendar.add(Calendar.MONTH, 1);
			calendar.add(Calendar.DATE, -1);
			String sEnd = sdf.format(calendar.getTime());
			// getTwoDay counts both ends, so the first and the 31st give 31 days.
			dayCount = getTwoDay(sBegin, sEnd);
			if (firstDayOffset > 0)
				dayCount += firstDayOffset;
			// The calendar is now on the month's last day, so its MONTH still matches; getView
			// reads this list by day minus one, using the "chinadate" and "date" keys.
			chinaDates = ChinaDate.getChinaDates(year, calendar.get(Calendar.MONTH));
			SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年MM月");
			String title = titleFormat.format(calendar.getTime());
			titleView.setText(title);
		}

		@Override
		public void notifyDataSetChanged() {
			// updateDays runs before the base notification, so getCount already holds the new
			// month when the grid asks for it.
			updateDays();
			super.notifyDataSetChanged();
		}

		public int getCount() {
			return dayCount;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.calendar_day_item, null);
				holder.dayText = (TextView) convertView.findViewById(R.id.calendar_day_text);
				holder.lunarText = (TextView) convertView.findViewById(R.id.calendar_lunar_text);
				holder.markImage = (ImageView) convertView.findViewById(R.id.calendar_mark);
				holder.cellView = convertView.findViewById(R.id.popup_layout);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Recycled cells may hold an earlier day, so blank positions must clear the text, the
			// tag and the background.
			if (position < firstDayOffset) {
				holder.dayText.setText("");
				holder.lunarText.setText("");
				holder.cellView.setTag("");
				holder.cellView.setBackgroundResource(0x0);
			} else {
				holder.dayText.setText(String.valueOf(position - firstDayOffset + 1));
				holder.lunarText.setText(chinaDates.get(position - firstDayOffset).get("chinadate"));
				String tag = chinaDates.get(position - firstDayOffset).get("date");
				holder.cellView.setTag(tag);
				// The selection is compared as a "yyyy-MM-dd" string and kept across months, so it
				// is highlighted only while its month is shown.
				if (tag.equals(selectedDate)) {
					holder.cellView.setBackgroundColor(Skin.itemInfoTextColor);
					holder.lunarText.setSelected(true);
					holder.dayText.setSelected(true);
				} else {
					holder.cellView.setBackgroundResource(0x0);
					holder.lunarText.setSelected(false);
					holder.dayText.setSelected(false);
				}
			}

			boolean showMark;
			if (position < firstDayOffset) {
				showMark = false;
			} else if (dateMarks == null) {
				showMark = false;
			} else {
				boolean[] boolArray;
				// Calendar months are 0-based: index 2 becomes 3 and is zero-padded to build the
				// key year + "-03".
				int month = calendar.get(Calendar.MONTH) + 1;
				int year = getYear();
				if (month < 10)
					boolArray = dateMarks.get(year + "-0" + month);
				else
					boolArray = dateMarks.get(year + "-" + month);
				if (boolArray == null)
					showMark = false;
				else if (position - firstDayOffset >= boolArray.length)
					showMark = false;
				else
					showMark = boolArray[position - firstDayOffset];
			}
			if (showMark) {
				holder.markImage.setVisibility(View.VISIBLE);
			} else {
				holder.markImage.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	/**
	 * Seven header cells; each call builds a new TextView and ignores convertView.
	 */
	class WeekAdapter extends BaseAdapter {

		public int getCount() {
			return 7;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(context);
			tv.setTextColor(getResources().getColor(R.color.accent_color));
			tv.setGravity(Gravity.CENTER);
			switch (position) {
			case 0:
				tv.setText("\u65e5");
				break;
			case 1:
				tv.setText("\u4e00");
				break;
			case 2:
				tv.setText("\u4e8c");
				break;
			case 3:
				tv.setText("\u4e09");
				break;
			case 4:
				tv.setText("\u56db");
				break;
			case 5:
				tv.setText("\u4e94");
				break;
			case 6:
				tv.setText("\u516d");
				break;
			}
			return tv;
		}

	}

	class Holder {
		TextView dayText;
		TextView lunarText;
		ImageView markImage;
		View cellView;
	}

	public final int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * Returns the inclusive number of days between two "yyyy-MM-dd" strings in either order.
	 * Rounding the millisecond gap divided by 86,400,000 absorbs an hour lost or gained to
	 * daylight saving. A parse failure returns 0.
	 */
	public static int getTwoDay(String sj1, String sj2) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			java.util.Date date = myFormatter.parse(sj1);
			java.util.Date mydate = myFormatter.parse(sj2);
			return (int) Math.abs(Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000.0))) + 1;
		} catch (Exception e) {
			return 0;
		}
	}

	public final String getSelectedDate() {
		return gridAdapter.getSelectedDate();
	}

	/**
	 * setDateMarks does not redraw, so call this afterwards to rebind the day cells.
	 */
	public final void refreshView() {
		gridAdapter.notifyDataSetChanged();
	}

	public interface OnDateChangeListener {

		void onDateChanged();

	}

	public interface OnMonthChangeListener {

		/**
		 * month is the 0-based Calendar.MONTH value, with January as 0.
		 */
		void onMonthChanged(int month);

	}

}
