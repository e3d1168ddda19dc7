/*
 * Shows a duty roster grid for one holiday at a time: each row is a duty unit, each column is one
 * of the holiday's dates, and each cell names the user on duty. onCreate sizes the fixed corner,
 * date header and unit column, then starts LoadUnitTask. When that succeeds it fills the unit
 * column, sets the year calendars and starts LoadHoliday. LoadHoliday stores the year's holidays
 * in DutyDBOperation and rebuilds the date and holiday caches, and showHoliday then builds the
 * date headers and starts LoadDutyTask to fill the cells, with LoadOneColleague filling names that
 * are not cached locally. Touch listeners keep the body, header, unit column and grid-line image
 * scrolled together, while selectedIndex, dutyRows and the canLoadMore and canClick flags are
 * shared by the popup, the prev/next buttons and the tasks.
 */
package cn.oa.android.app.duty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.R;
import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.DutyInfo;
import cn.oa.android.api.types.DutyUnitInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.widget.CustomScrollView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MyHorizontalScrollView;
import cn.oa.android.app.widget.MyListView;
import cn.oa.android.app.widget.MyScrollView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must run inside a DutyActivity parent, because showHoliday casts getParent() to DutyActivity to
 * set the title.
 */
public class TableDutyActivity extends BaseActivity {
	
	static final String TAG = TableDutyActivity.class.getSimpleName();

	/**
	 * Both calendars stay null until LoadUnitTask succeeds, which is why the refresh and footer
	 * handlers check for null. startCalendar tracks the latest year loaded and endCalendar the
	 * earliest.
	 */
	Calendar startCalendar;
	Calendar endCalendar;

	/**
	 * Created on the first tap of holidayButton and reused afterwards; each later tap toggles it
	 * between shown and dismissed.
	 */
	PopupWindow holidayPopup;
	/**
	 * Rows from queryHolidayDividers, each carrying "holiday" and "isdivider". A value of "0"
	 * marks a selectable holiday row and any other value a divider. MyAdapter reads this field
	 * directly, so reassigning it needs notifyDataSetChanged to reach the list.
	 */
	ArrayList<HashMap<String, String>> dutyRows;

	MyAdapter adapter;

	MyListView listView;
	ProgressBar footerProgress;
	TextView footerText;

	ProgressDialog loadingDialog;

	DutyDBOperation dutyDb;
	ColleagueService colleagueService;

	MainApp mainApp;

	private LinearLayout cornerLayout, headerLayout;
	LinearLayout columnLayout;
	CustomScrollView contentScroll;
	LinearLayout bodyLayout;
	ImageView linesImage;
	MyHorizontalScrollView horizontalScroll;
	MyScrollView verticalScroll;
	TableItemView selectedItem;

	// 按日期查找的成员，缓存节假日数据
	TreeMap<String, String> dateToHoliday; // key = date
	/**
	 * Maps a holiday name to its {date, leader} entries in the order queryHolidays returned them.
	 * The first and last entries bound the range that is queried for duties.
	 */
	TreeMap<String, ArrayList<HashMap<String, String>>> holidayToDates; // key =
																		// holiday
	Group<DutyUnitInfo> units;

	private String startDate, endDate, currentHoliday;
	/**
	 * Column dates of the holiday being shown; each cell's tag stores an index into this list.
	 */
	ArrayList<String> dateList;
	/**
	 * These defaults are replaced in onCreate with values derived from the screen width and from
	 * dip sizes.
	 */
	int cellWidth = 150;
	private int headerHeight = 60;
	int columnWidth = 80, rowHeight = 80;
	private LinearLayout nextButton;
	private LinearLayout holidayButton;
	private LinearLayout prevButton;
	/**
	 * Position in dutyRows of the holiday being shown, or -1 before the first match. LoadHoliday
	 * only auto-selects a holiday while it is negative.
	 */
	int selectedIndex = -1;
	/**
	 * canLoadMore is false while a LoadHoliday runs, so repeated footer taps start no second load.
	 * canClick is false while LoadDutyTask runs, blocking prev/next.
	 */
	boolean canLoadMore = true;
	boolean canClick = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// 加载布局资源
		setContentView(R.layout.act_tablelist);

		mainApp = (MainApp) getApplication();

		cornerLayout = (LinearLayout) findViewById(R.id.layout_corner);
		headerLayout = (LinearLayout) findViewById(R.id.layout_header);
		columnLayout = (LinearLayout) findViewById(R.id.layout_column);

		contentScroll = (CustomScrollView) findViewById(R.id.horizontal_scroll_content);
		bodyLayout = (LinearLayout) findViewById(R.id.layout_body);
		linesImage = (ImageView) findViewById(R.id.iv_lines);

		horizontalScroll = (MyHorizontalScrollView) findViewById(R.id.horizontal_scroll_date);
		verticalScroll = (MyScrollView) findViewById(R.id.vertical_scroll_knightname);
		nextButton = (LinearLayout) findViewById(R.id.btn_next);
		holidayButton = (LinearLayout) findViewById(R.id.holiday_layout);
		prevButton = (LinearLayout) findViewById(R.id.btn_prev);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		columnWidth = UiUtil.dip2px(getApplicationContext(), 57);
		// Exactly three date columns fit beside the unit column. For example, a 1080 px screen
		// with a 171 px columnWidth gives (1080 - 171) / 3 = 303 px per cell.
		cellWidth = (width - columnWidth) / 3;
		headerHeight = UiUtil.dip2px(getApplicationContext(), 40);

		rowHeight = UiUtil.dip2px(getApplicationContext(), 50);

		dutyDb = new DutyDBOperation(this);
		colleagueService = new ColleagueService(this);
		dateToHoliday = new TreeMap<String, String>();
		holidayToDates = new TreeMap<String, ArrayList<HashMap<String, String>>>();
		dutyRows = new ArrayList<HashMap<String, String>>();

		// The corner, header and column sizes must match the cell sizes so that the fixed strips
		// line up with the scrolling body.
		android.view.ViewGroup.LayoutParams cornerParams = cornerLayout
				.getLayoutParams();
		cornerParams.width = columnWidth;
		cornerParams.height = headerHeight;
		cornerLayout.setLayoutParams(cornerParams);

		android.view.ViewGroup.LayoutParams headerParams = headerLayout
				.getLayoutParams();
		headerParams.height = headerHeight;
		headerLayout.setLayoutParams(headerParams);

		android.view.ViewGroup.LayoutParams columnParams = columnLayout
				.getLayoutParams();
		columnParams.width = columnWidth;
		columnLayout.setLayoutParams(columnParams);

		// Draws the grid lines with the same cell dimensions. The content lines sit in linesImage,
		// which every touch handler scrolls to contentScroll's offset.
		TableLines tableLines = new TableLines(this, cellWidth, headerHeight,
				columnWidth, rowHeight);

		cornerLayout.setBackgroundDrawable(tableLines.createCornerLine());
		headerLayout.setBackgroundDrawable(tableLines.createDateLine());
		columnLayout.setBackgroundDrawable(tableLines.createAddressLine());
		linesImage.setImageDrawable(tableLines.createContentLine());

		// A blank cell fills the corner above the unit names.
		TableItemView view = new TableItemView(this, this);
		android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
				columnWidth, headerHeight);
		cornerLayout.addView(view, lp);
		// Starts the load chain: units, then holidays, then duties.
		new LoadUnitTask(this).execute();

		// Fling is turned off on all three scrollers, so each scroll moves only with forwarded
		// touch events and the views are not left at different offsets.
		contentScroll.disableVerticalFling();
		contentScroll.disableHorizontalFling();

		contentScroll.setOnTouchListener(new View.OnTouchListener() {

			private float totalDx;
			private float totalDy;

			private float downX;
			private float downY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Keeps the grid-line overlay aligned with the body before the event is handled.
				linesImage.scrollTo(contentScroll.getScrollX(),
						contentScroll.getScrollY());

				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					// Raw screen coordinates are used so that scrolling the view does not shift
					// the reference point.
					downX = event.getRawX();
					downY = event.getRawY();
					totalDx = 0;
					totalDy = 0;

					if (selectedItem != null) {
						// selectedItem is set by a cell's own touch listener on ACTION_DOWN; this
						// shows it as pressed.
						selectedItem.setBackgroundResource(R.drawable.loop_slide_selected);
					}

				} else if (action == MotionEvent.ACTION_MOVE) {
					float dx = event.getRawX() - downX;
					float dy = event.getRawY() - downY;
					// Each move adds its whole distance from the down point, not the step since
					// the last event, so the totals grow fast. For example, two moves 3 px from
					// the down point give totalDx = 3 + 3 = 6, which is at least 5, so the
					// highlight and selection are cleared.
					totalDx += Math.abs(dx);
					totalDy += Math.abs(dy);
					if (totalDx >= 5 || totalDy >= 5) {
						if (selectedItem != null) {
							selectedItem.setBackgroundDrawable(null);
							selectedItem = null;
						}
					}

				} else if (action == MotionEvent.ACTION_UP) {
					// A tap is an up event with both totals under 15 while a cell is still
					// selected; it runs that cell's OnSelfClickListener.
					if (totalDx < 15 && totalDy < 15 && selectedItem != null) {
						selectedItem.getListener().onSelfClick(selectedItem);
					}
					if (selectedItem != null) {
						selectedItem.setBackgroundDrawable(null);
						selectedItem = null;
					}
				}

				// The same event drives the unit column and the date header so they follow the
				// body. Returning false lets contentScroll scroll normally as well.
				verticalScroll.onTouchEvent(event);
				horizontalScroll.onTouchEvent(event);

				return false;
			}
		});

		horizontalScroll.disableFling();
		horizontalScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A copy of a header drag with y forced to 0 moves the body only horizontally.
				MotionEvent newEvent = MotionEvent.obtain(event);
				newEvent.setLocation(event.getX(), 0);

				contentScroll.onTouchEvent(newEvent);
				linesImage.scrollTo(contentScroll.getScrollX(),
						contentScroll.getScrollY());

				return false;
			}
		});
		verticalScroll.disableFling();
		verticalScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A copy of a unit-column drag with x forced to 0 moves the body only vertically.
				MotionEvent newEvent = MotionEvent.obtain(event);
				newEvent.setLocation(0, event.getY());

				contentScroll.onTouchEvent(newEvent);
				linesImage.scrollTo(contentScroll.getScrollX(),
						contentScroll.getScrollY());

				return false;
			}
		});

		holidayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				int[] loc = new int[2];
				v.getLocationOnScreen(loc);

				// Reloads the holiday list from the database on every tap so the popup shows what
				// the load tasks have stored.
				dutyRows = dutyDb.queryHolidayDividers(mainApp.getUserNo(),
						mainApp.getEnterpriseNo());

				if (holidayPopup == null) {

					listView = new MyListView(TableDutyActivity.this);
					listView.setFooterDividersEnabled(true);
					listView.setCacheColorHint(0);
					listView.setDivider(getResources().getDrawable(
							R.drawable.divider_corner_dashed_h));
					listView.setDividerHeight(UiUtil.dip2px(
							TableDutyActivity.this, 2));

					adapter = new MyAdapter(TableDutyActivity.this,
							TableDutyActivity.this);
					listView.setAdapter(adapter);
					View moreView = LayoutInflater.from(
							TableDutyActivity.this).inflate(
							R.layout.act_messages_foot, null);
					// This tag lets the item click listener tell the footer apart from adapter
					// rows, whose tag is a Holder.
					moreView.setTag("foot");

					footerProgress = (ProgressBar) moreView
							.findViewById(R.id.moreProgress);
					footerText = (TextView) moreView
							.findViewById(R.id.moreText);
					footerProgress.setVisibility(View.GONE);
					footerText.setText("点击加载更多");
					footerText.setTextColor(Color.WHITE);
					listView.addFooterView(moreView);

					listView.getTimeView().setVisibility(View.GONE);

					String[] labels = new String[] { "下拉加载更多", "松开开始加载", "正在加载..." };
					listView.setLabels(labels);

					// Pull-to-refresh loads the year after the latest one loaded. startCalendar
					// moves forward one year and is pinned to Jan 1 and then Dec 31 to build the
					// range. With refresh false, holidays already stored are kept.
					listView.setOnRefreshListener(new MyListView.OnRefreshListener() {

						@Override
						public final void onRefresh() {
							if (startCalendar == null) {
								listView.refreshComplete();
								return;
							}
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							startCalendar.add(Calendar.YEAR, 1);

							startCalendar.set(Calendar.MONTH, 0);
							startCalendar.set(Calendar.DAY_OF_MONTH, 1);
							String startDate = sdf.format(startCalendar
									.getTime());

							startCalendar.set(Calendar.MONTH, 11);
							startCalendar.set(Calendar.DAY_OF_MONTH, 31);
							String endDate = sdf.format(startCalendar.getTime());

							new LoadHoliday(TableDutyActivity.this, startDate,
									endDate, false).execute();
						}
					});

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int width = dm.widthPixels;
					int height = dm.heightPixels;

					holidayPopup = new PopupWindow(listView,
							width - UiUtil.dip2px(TableDutyActivity.this, 40),
							height - UiUtil.dip2px(TableDutyActivity.this, 150));
					holidayPopup.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.corner_bg_nofill));
					holidayPopup.setFocusable(true);

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							if (view.getTag().equals("foot")) {

								// The footer loads the year before the earliest one loaded by
								// moving endCalendar back one year. canLoadMore ignores taps while
								// a load is running.
								if (canLoadMore && endCalendar != null) {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd");
									endCalendar.add(Calendar.YEAR, -1);

									endCalendar.set(Calendar.MONTH, 0);
									endCalendar.set(Calendar.DAY_OF_MONTH, 1);
									String startDate = sdf.format(endCalendar
											.getTime());

									endCalendar.set(Calendar.MONTH, 11);
									endCalendar
											.set(Calendar.DAY_OF_MONTH, 31);
									String endDate = sdf.format(endCalendar
											.getTime());

									footerProgress.setVisibility(View.VISIBLE);
									footerText
											.setText("加载中...");

									new LoadHoliday(TableDutyActivity.this,
											startDate, endDate, false).execute();
								}
							} else {
								// Rows are read at position - 1, so position 0 is treated as a
								// header row ahead of the holiday rows. Only holiday rows (type 0)
								// react; divider rows do nothing.
								if (adapter.getItemViewType(position - 1) == 0) {
									HashMap<String, String> item = dutyRows
											.get(position - 1);
									String holiday = item.get("holiday");
									showHoliday(holiday);
									holidayPopup.dismiss();
								}
							}
						}
					});
				}

				if (holidayPopup.isShowing()) {
					holidayPopup.dismiss();
				} else {
					// Anchored at the bottom centre of page_root and raised by the tapped button's
					// height.
					holidayPopup.showAtLocation(
							(View) findViewById(R.id.page_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							v.getHeight());
				}

			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canClick) {
					// Scans forward from selectedIndex for the next row whose isdivider is "0",
					// skipping dividers. From -1 the scan starts at row 0. showHoliday then sets
					// selectedIndex to the matched row, which replaces this increment whenever the
					// name is found.
					for (int i = selectedIndex; i < dutyRows.size() - 1; i++) {
						HashMap<String, String> tmp = dutyRows.get(i + 1);
						if (tmp.get("isdivider").equals("0")) {
							HashMap<String, String> row = dutyRows.get(i + 1);
							selectedIndex++;

							showHoliday(row.get("holiday"));
							return;
						}
					}
					Toast.makeText(TableDutyActivity.this, "没有更多数据了",
							Toast.LENGTH_SHORT).show();
				}
			}

		});

		prevButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canClick) {
					// Scans backward for the previous holiday row. From index 0 or -1 the loop
					// does not run, so the toast is shown.
					for (int i = selectedIndex; i > 0; i--) {
						HashMap<String, String> tmp = dutyRows.get(i - 1);
						if (tmp.get("isdivider").equals("0")) {
							HashMap<String, String> row = dutyRows.get(i - 1);
							selectedIndex--;
							showHoliday(row.get("holiday"));
							return;
						}
					}
					Toast.makeText(TableDutyActivity.this, "没有更多数据了",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(TableDutyActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(TableDutyActivity.this);
		}
	}

	/**
	 * Dismissing a dialog whose window is no longer attached throws IllegalArgumentException,
	 * which is ignored here.
	 */
	final void hideLoading() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			// dialog is gone.
		}

	}

	/**
	 * With a null name this falls back to today's holiday from the cache, then to the next holiday
	 * from the database. If both are null, only the loading dialog is closed.
	 */
	final void showHoliday(String holiday) {
		if (holiday == null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date = sdf.format(new Date());
			holiday = dateToHoliday.get(date);
		}
		if (holiday == null) {
			holiday = dutyDb.queryNextHoliday(mainApp.getUserNo(),
					mainApp.getEnterpriseNo());
		}
		if (holiday != null) {
			currentHoliday = holiday;

			// Reloads the list and points selectedIndex at the row with this name. If no row
			// matches, selectedIndex keeps its old value.
			dutyRows = dutyDb.queryHolidayDividers(mainApp.getUserNo(),
					mainApp.getEnterpriseNo());
			int size = dutyRows.size();
			for (int i = 0; i < size; i++) {
				HashMap<String, String> row = dutyRows.get(i);
				String h = row.get("holiday");
				if (currentHoliday.equals(h)) {
					selectedIndex = i;
					break;
				}
			}
			DutyActivity parent = (DutyActivity) getParent();
			parent.setHeaderTitle(currentHoliday);

			ArrayList<HashMap<String, String>> datesort = holidayToDates
					.get(holiday);
			// A holiday with no cached dates leaves the old grid in place and only closes the
			// loading dialog.
			if (datesort != null && datesort.size() > 0) {
				startDate = datesort.get(0).get("date");
				endDate = datesort.get(datesort.size() - 1).get("date");
				dateList = new ArrayList<String>();

				for (int i = 0; i < datesort.size(); i++) {
					dateList.add(datesort.get(i).get("date"));
				}

				headerLayout.removeAllViews();
				android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
						cellWidth, headerHeight);
				for (int index = 0; index < dateList.size(); index++) {
					TableItemView view = new TableItemView(this, this);
					String szDate = dateList.get(index);
					// For a "yyyy-MM-dd" input the label reads as MM月dd日, with leading zeros kept.
					view.getLabel().setText(
							szDate.substring(5, 7)
									+ "月"
									+ szDate.substring(szDate.lastIndexOf("-") + 1)
									+ "日");
					view.getLabel().setTextColor(Color.BLACK);
					view.getLabel().setTextSize(Skin.itemInfoTextSize + 1);

					headerLayout.addView(view, lp);
				}

				// LoadDutyTask fills the body for this date range and closes the loading dialog
				// when it ends.
				new LoadDutyTask(this, startDate, endDate).execute();
			} else {
				hideLoading();
			}
		} else {
			hideLoading();
		}
	}

	/**
	 * View holder stored as the row view's tag, so a recycled view skips its findViewById lookups.
	 */
	static class Holder {
		final TableDutyActivity activity;
		TextView holidayName;
		TextView dateRange;

		private Holder(TableDutyActivity activity) {
			super();
			this.activity = activity;
		}
	}

	/**
	 * Lists holiday rows and divider rows from activity.dutyRows. getItem and getItemId are
	 * placeholders; the click listener reads dutyRows directly.
	 */
	static class MyAdapter extends BaseAdapter {
		final TableDutyActivity activity;
		LayoutInflater inflater;

		public MyAdapter(TableDutyActivity activity, Context context) {
			super();
			this.activity = activity;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return activity.dutyRows.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types keep recycling within one layout, so a Holder built for a divider
			// layout is never reused for a holiday row, which also needs dateRange.
			return activity.dutyRows.get(position).get("isdivider").equals("0") ? 0
					: 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int rowType = getItemViewType(position);
			if (rowType == 0) {
				Holder holder;

				if (convertView == null) {
					holder = new Holder(activity);

					convertView = inflater.inflate(R.layout.act_teamduty_item,
							null);
					convertView.setBackgroundResource(R.drawable.color_bg);

					holder.holidayName = (TextView) convertView
							.findViewById(R.id.holiday_name);
					holder.holidayName.setTextColor(Color.WHITE);

					holder.dateRange = (TextView) convertView
							.findViewById(R.id.tv_daterange);

					holder.dateRange.setTextColor(0xFFC0C0C0);

					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}

				// 为节日设置值
				HashMap<String, String> item = activity.dutyRows.get(position);

				String holiday = item.get("holiday");
				ArrayList<HashMap<String, String>> dates = activity.holidayToDates
						.get(holiday);

				holder.holidayName.setText(holiday);
				holder.dateRange.setText("");
				if (dates != null && dates.size() > 0) {
					String start = dates.get(0).get("date");
					String end = dates.get(dates.size() - 1).get("date");
					// When a holiday was stored without a name, LoadHoliday named it after its
					// date, so its first date equals the name and no range is added. A one-day
					// holiday shows "(date)" and a longer one shows "(start至end)".
					if (!start.equals(holiday)) {

						if (!start.equals(end)) {
							holder.dateRange.setText(" (" + start + "至" + end
									+ ")");
						} else {
							holder.dateRange.setText(" (" + start + ")");
						}
					}
				}
			} else {
				Holder holder;
				if (convertView == null) {
					holder = new Holder(activity);

					convertView = inflater.inflate(R.layout.act_teamduty_foot,
							null);

					holder.holidayName = (TextView) convertView
							.findViewById(R.id.holiday_name);
					holder.holidayName.setTextColor(Color.WHITE);

					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}

				// 为节日设置值
				HashMap<String, String> item = activity.dutyRows.get(position);

				String holiday = item.get("holiday");
				holder.holidayName.setText(holiday);
			}

			return convertView;
		}
	}

	/**
	 * Called by the content scroller's touch listener when a touch ends as a tap on the selected
	 * cell.
	 */
	public static interface OnSelfClickListener {
		public void onSelfClick(View view);
	}

	/**
	 * Inflated label cell used for the corner, the date headers, the unit names and the duty cells
	 * alike.
	 */
	static class TableItemView extends RelativeLayout {
		final TableDutyActivity activity;
		private TextView label;

		private OnSelfClickListener listener;

		public final OnSelfClickListener getListener() {
			return listener;
		}

		public final void setListener(OnSelfClickListener listener) {
			this.listener = listener;
		}

		public final TextView getLabel() {
			return label;
		}

		public TableItemView(TableDutyActivity activity, Context context) {
			super(context);
			this.activity = activity;

			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.act_tableitem, this, true);
			label = (TextView) findViewById(R.id.tv_label);
		}
	}

	// 异步查询节假日
	static class LoadHoliday extends AsyncTask<Object, String, Boolean> {
		final TableDutyActivity activity;
		private String startDate;
		private String endDate;
		private boolean refresh;
		private TreeMap<String, String> dateToHoliday;
		private TreeMap<String, ArrayList<HashMap<String, String>>> holidayToDates;

		public LoadHoliday(TableDutyActivity activity, String startDate,
				String endDate, boolean refresh) {
			super();
			this.activity = activity;
			this.startDate = startDate;
			this.endDate = endDate;
			this.refresh = refresh;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			return loadHolidays();
		}

		private Boolean loadHolidays() {
			ApiClient ac = activity.mainApp.getApiClient();

			// Set on the background thread and reset in onPostExecute whether or not the load
			// succeeded.
			activity.canLoadMore = false;

			try {
				JSONArray list = ac.getHolidayList(activity.mainApp.getUserNo(),
						activity.mainApp.getEnterpriseNo(), startDate, endDate);

				// Only the first load, started by LoadUnitTask, passes refresh true and clears the
				// stored holidays before inserting.
				if (refresh) {
					activity.dutyDb.deleteHolidays(activity.mainApp.getUserNo(),
							activity.mainApp.getEnterpriseNo());
				}

				activity.dutyDb.insertHolidays(activity.mainApp.getUserNo(),
						activity.mainApp.getEnterpriseNo(), list);

				// The caches are built in the task's own fields and swapped into the activity only
				// on success, so a failed load keeps the previous ones.
				dateToHoliday = new TreeMap<String, String>();
				holidayToDates = new TreeMap<String, ArrayList<HashMap<String, String>>>();

				ArrayList<HashMap<String, String>> arr = activity.dutyDb
						.queryHolidays(activity.mainApp.getUserNo(),
								activity.mainApp.getEnterpriseNo());

				int size = arr.size();
				for (int i = 0; i < size; i++) {
					HashMap<String, String> row = arr.get(i);
					// Only the first 10 characters of the date ("yyyy-MM-dd") are kept; a holiday
					// with an empty name is named after that date.
					String date = row.get("date").substring(0, 10);
					String holiday = row.get("holiday");
					holiday = holiday.equals("") ? row.get("date").substring(0,
							10) : holiday;
					String leader = row.get("leader");
					dateToHoliday.put(date, holiday);

					HashMap<String, String> dateAndLeader = new HashMap<String, String>();
					dateAndLeader.put("date", date);
					dateAndLeader.put("leader", leader);
					// Groups dates under their holiday, appending in query order so the first and
					// last entries bound the holiday.
					ArrayList<HashMap<String, String>> holidayDates = holidayToDates
							.get(holiday);
					if (holidayDates == null) {
						holidayDates = new ArrayList<HashMap<String, String>>();
					}
					holidayDates.add(dateAndLeader);
					holidayToDates.put(holiday, holidayDates);
				}

				return true;
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Skips UI work once the activity is finishing.
			if (activity.isFinishing()) {
				return;
			}

			activity.canLoadMore = true;
			if (activity.listView != null) {
				activity.listView.refreshComplete();
			}

			if (result) {
				activity.dateToHoliday = dateToHoliday;
				activity.holidayToDates = holidayToDates;
				// Only the first successful load picks a holiday to show; later loads keep the
				// current grid and only refresh the popup list.
				if (activity.selectedIndex < 0) {
					activity.showHoliday(null);
				}

				activity.dutyRows = activity.dutyDb.queryHolidayDividers(
						activity.mainApp.getUserNo(),
						activity.mainApp.getEnterpriseNo());

				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
			} else {
				// Undoes the calendar move for the failed year. If startDate's year equals
				// startCalendar's year, the refresh step is reverted; otherwise the footer step is
				// reverted. On the first load the years match, so startCalendar moves back one
				// year.
				int year = Integer.parseInt(startDate.substring(0, 4));
				if (activity.startCalendar.get(Calendar.YEAR) == year) {
					activity.startCalendar.add(Calendar.YEAR, -1);
				} else {
					activity.endCalendar.add(Calendar.YEAR, 1);
				}
				activity.hideLoading();
				MyDialog.ShowDialog(activity, activity.findViewById(R.id.page_root),
						"加载失败");
			}
			if (activity.footerProgress != null) {
				activity.footerProgress.setVisibility(View.GONE);
			}
			if (activity.footerText != null) {
				activity.footerText.setText("点击加载更多");
			}

		}
	}

	// 异步查询班组名称
	static class LoadUnitTask extends AsyncTask<Object, String, Group<DutyUnitInfo>> {
		final TableDutyActivity activity;

		LoadUnitTask(TableDutyActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The progress dialog is created once and reused; hideLoading dismisses it.
			if (activity.loadingDialog == null) {
				ProgressDialog pd = new ProgressDialog(activity);
				pd.setTitle("加载中");
				pd.setMessage("正在加载数据");
				pd.setIndeterminate(true);
				pd.setCancelable(true);
				activity.loadingDialog = pd;
			}
			activity.loadingDialog.show();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			activity.hideLoading();
		}

		@Override
		protected Group<DutyUnitInfo> doInBackground(Object... params) {
			return loadUnits();
		}

		private Group<DutyUnitInfo> loadUnits() {
			activity.mainApp = (MainApp) activity.getApplication();
			ApiClient ac = activity.mainApp.getApiClient();
			try {
				// Assigned on the background thread; later tasks read activity.units from the UI
				// thread once this task has finished.
				activity.units = ac.listDutyUnits(activity.mainApp.getUserNo(),
						activity.mainApp.getEnterpriseNo(), "", "");
				System.out.println("unitlist = " + activity.units);
				return activity.units;
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Group<DutyUnitInfo> result) {
			super.onPostExecute(result);

			if (activity.isFinishing()) {
				return;
			}

			if (result != null) {
				activity.columnLayout.removeAllViews();
				android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
						activity.columnWidth, activity.rowHeight);
				int size = result.size();
				for (int i = 0; i < size; i++) {
					DutyUnitInfo unit = result.get(i);
					TableItemView view = new TableItemView(activity, activity);
					view.getLabel().setText(unit.getName());
					view.getLabel().setTextColor(Color.BLACK);
					view.getLabel().setTextSize(Skin.itemInfoTextSize + 1);

					activity.columnLayout.addView(view, lp);
				}
				// 加一个空view,填满尾部空格
				View emptyView = new View(activity);
				activity.columnLayout.addView(emptyView, lp);

				// The first load covers the current calendar year, Jan 1 to Dec 31. startCalendar
				// ends on Dec 31 of that year and endCalendar stays at now, so both record the
				// current year.
				activity.startCalendar = Calendar.getInstance();
				activity.endCalendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				activity.startCalendar.set(Calendar.MONTH, 0);
				activity.startCalendar.set(Calendar.DAY_OF_MONTH, 1);
				String startDate = sdf.format(activity.startCalendar.getTime());

				activity.startCalendar.set(Calendar.MONTH, 11);
				activity.startCalendar.set(Calendar.DAY_OF_MONTH, 31);
				String endDate = sdf.format(activity.startCalendar.getTime());

				new LoadHoliday(activity, startDate, endDate, true).execute();
			} else {
				activity.hideLoading();
				MyDialog.ShowDialog(activity, activity.findViewById(R.id.page_root),
						"加载失败");
			}
		}
	}

	// 加载各班组的值班人员
	static class LoadDutyTask extends
			AsyncTask<Object, String, Boolean> {
		final TableDutyActivity activity;
		private String startDate;
		private String endDate;
		private ArrayList<TreeMap<String, String>> rows;

		public LoadDutyTask(TableDutyActivity activity, String startDate,
				String endDate) {
			super();
			this.activity = activity;
			this.startDate = startDate;
			this.endDate = endDate;

			rows = new ArrayList<TreeMap<String, String>>();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			return loadDuties();
		}

		private Boolean loadDuties() {
			activity.canClick = false;
			ApiClient client = activity.mainApp.getApiClient();
			try {
				// units is non-null here because this task starts only through showHoliday, after
				// LoadUnitTask has succeeded.
				int size = activity.units.size();
				for (int index = 0; index < size; index++) {
					DutyUnitInfo unit = activity.units.get(index);

					Group<DutyInfo> list = client.listDutiesByRange(
							activity.mainApp.getUserNo(),
							activity.mainApp.getEnterpriseNo(), unit.getId(), startDate, endDate, 1, 999);

					TreeMap<String, String> table = new TreeMap<String, String>();

					int len = list.size();
					for (int i = 0; i < len; i++) {
						DutyInfo info = list.get(i);

						JSONArray item = new JSONArray(info.getItem());
						String userid = "";
						// The user shown is the first entry whose usertype is 1. If there is none,
						// an empty id is stored, which leaves the cell blank.
						for (int j = 0; j < item.length(); j++) {
							JSONObject obj = item.getJSONObject(j);
							if (obj.getInt("usertype") == 1) {
								userid = obj.getString("userid");
								break;
							}
						}

						System.out.println(TAG + " date:" + info.getDate().substring(0, 10) + " userid:" + userid);
						// Keys are "yyyy-MM-dd" so they match dateList entries. A later duty on
						// the same date replaces an earlier one.
						table.put(info.getDate().substring(0, 10), userid);
					}

					rows.add(table);
				}
				return true;
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (activity.isFinishing()) {
				return;
			}

			if (result) {
				// Rows are rebuilt from scratch, one per unit, in the same order as the unit
				// column.
				activity.bodyLayout.removeAllViews();
				android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
						activity.cellWidth, activity.rowHeight);
				int total = rows.size();
				for (int i = 0; i < total; i++) {
					TreeMap<String, String> table = rows.get(i);
					DutyUnitInfo unit = activity.units.get(i);

					LinearLayout row = (LinearLayout) activity.bodyLayout.findViewWithTag(unit.getId());
					if (row == null) {
						row = new LinearLayout(activity);
						row.setTag(unit.getId());
						activity.bodyLayout.addView(row);
					}

					final int count = activity.dateList.size();
					for (int index = 0; index < count; index++) {
						String searchDate = activity.dateList.get(index);

						System.out.println(TAG + " searchdatelist date:" + searchDate);
						String useridstr = table.get(searchDate);
						// A date with no entry or an empty id gives 0, which leaves the cell blank.
						int userid = useridstr != null && useridstr.length() > 0 ? Integer.parseInt(useridstr) : 0;

						TableItemView view = new TableItemView(activity, activity);
						if (userid != 0) {
							// Tries the local colleague cache first. If it has no name,
							// LoadOneColleague fetches one and sets it on this cell's label later.
							UserInfo user = activity.colleagueService.getUserInfo(
									activity.mainApp.getUserNo(), userid,
									activity.mainApp.getEnterpriseNo());
							String cachedName = user.getUserName();
							if (cachedName == null) {
								// 查服务器
								new LoadOneColleague(activity, userid, view.getLabel()).execute();
							} else {
								view.getLabel().setText(cachedName);
							}
						}
						view.getLabel().setTextColor(Color.BLACK);
						view.getLabel().setTextSize(Skin.normalTextSize + 1);

						// 设置tag
						view.setTag(new int[] { i, index });
						// 记住按下的格子
						view.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								int action = event.getAction();
								if (action == MotionEvent.ACTION_DOWN) {
									activity.selectedItem = (TableItemView) v;
								}
								return false;
							}
						});
						// 点击事件
						view.setListener(new OnSelfClickListener() {

							@Override
							public final void onSelfClick(View view) {

								int[] location = (int[]) view.getTag();
								int row = location[0], column = location[1];

								Intent intent = new Intent(activity,
										UnitDutyActivity.class);
								// Opens UnitDutyActivity for the tapped cell's unit, starting at
								// that column's date.
								DutyUnitInfo unit = activity.units.get(row);
								intent.putExtra("unitid", unit.getId());
								intent.putExtra("unitname", unit.getName());
								intent.putExtra("startdate",
										activity.dateList.get(column));
								activity.startActivity(intent);
							}
						});
						row.addView(view, lp);
					}
				}

				// 填充底部空白行
				LinearLayout row = new LinearLayout(activity);
				View space = new View(activity);
				row.addView(space, lp);
				activity.bodyLayout.addView(row);
			} else {
				MyDialog.ShowDialog(activity, activity.findViewById(R.id.page_root),
						"加载失败");
			}

			// Runs on success and on failure, so prev/next are re-enabled and the dialog closes
			// either way.
			activity.canClick = true;
			activity.hideLoading();

		}
	}

	// 查询联系人信息
	static class LoadOneColleague extends
			AsyncTask<Object, String, UserInfo> {
		final TableDutyActivity activity;

		private int userId;
		private TextView label;

		public LoadOneColleague(TableDutyActivity activity, int userId,
				TextView label) {
			super();
			this.activity = activity;
			this.userId = userId;
			this.label = label;
		}

		@Override
		protected UserInfo doInBackground(Object... params) {
			return loadColleague();
		}

		private UserInfo loadColleague() {
			ApiClient client = activity.mainApp.getApiClient();
			try {
				return client.getUserInfo(userId,
						activity.mainApp.getEnterpriseNo());
			} catch (ApiError e) {
				e.printStackTrace();
				return null;
			} catch (ApiException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);

			if (result != null && label != null) {
				label.setText(result.getUserName());
			}
		}
	}
}
