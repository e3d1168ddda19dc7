/*
 * Shows a month calendar and, beneath it, a list of the selected day's items, fetched from the
 * server one month at a time. Each month's response is parsed into a list with one entry per day
 * and cached in monthSchedules under its "yyyy-MM" key. A matching boolean array per month tells
 * the CalendarView which days to mark. Reaching an uncached month sends a request, and selecting a
 * date or receiving a response rebuilds the day list from the cache.
 */
package cn.oa.android.app.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.parsers.json.ScheduleParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ScheduleInfo;
import cn.oa.android.app.BaseFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.active.ActiveDetailActivity;
import cn.oa.android.app.cases.CasesDetailActivity;
import cn.oa.android.app.meeting.MeetingDetailsActivity;
import cn.oa.android.app.tasksmanage.TaskDetailActivity;
import cn.oa.android.app.tasksmanage.TasksActivity;
import cn.oa.android.app.visit.VisitDetailActivity;
import cn.oa.android.app.widget.CalendarView;
import cn.oa.android.app.widget.CalendarView.OnDateChangeListener;
import cn.oa.android.app.widget.CalendarView.OnMonthChangeListener;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CalendarScheduleFragment extends BaseFragment{
	private LayoutInflater inflater;
	private View rootView;
	/**
	 * Cache of parsed month responses, keyed by the first seven characters of the request's start
	 * date ("yyyy-MM"). Within a group, index i holds day i+1, and showDaySchedules relies on
	 * that.
	 */
	HashMap<String, Group<ScheduleInfo>> monthSchedules;
	/**
	 * Receives one row plus one separator line for each item of the selected day, and is cleared
	 * on every redraw.
	 */
	LinearLayout itemContainer;
	CalendarView calendarView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because addScheduleView inflates rows outside onCreateView, whose own
		// inflater parameter shadows this one.
		inflater = LayoutInflater.from(activity);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView =  inflater.inflate(R.layout.calendarscheduler_fragment, container, false);
		calendarView = (CalendarView) rootView.findViewById(R.id.cv);
		itemContainer = (LinearLayout) rootView.findViewById(R.id.sdl_layout_list);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before the listeners are attached and the first request is sent, since both read
		// or fill it.
		monthSchedules = new HashMap<String, Group<ScheduleInfo>>();
		calendarView.setOnMonthChangeListener(new OnMonthChangeListener() {
			@Override
			public void onMonthChanged(int month) {
				// The callback's month is zero-based, as in Calendar. Adding one gives the
				// calendar month for the key, and month - 1 turns it back for Calendar.set. For a
				// callback value of 2 the key is year + "-03", which matches the zero-padded
				// "yyyy-MM" key that requestSchedules stores.
				month += 1;
				int year = calendarView.getYear();
				// Only months missing from the cache are requested, so a cached month sends no
				// request.
				if (month < 10) {
					if (monthSchedules.get(year + "-0" + month) == null) {
						requestSchedules(formatMonthStart(year, month - 1),
								formatMonthEnd(year, month - 1));
					}
				} else {
					if (monthSchedules.get(year + "-" + month) == null) {
						requestSchedules(formatMonthStart(year, month - 1),
								formatMonthEnd(year, month - 1));
					}
				}
			}
		});
		calendarView.setOnDateChangeListener(new OnDateChangeListener() {
			@Override
			public void onDateChanged() {
				showDaySchedules();
			}
		});
		loadCurrentMonth();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible, the current month is requested again without
		// checking the cache, so its cached entry and its marks are replaced by the fresh
		// response.
		if (!hidden) {
			loadCurrentMonth();
		}
	}
	/**
	 * Uses the current year, and month is zero-based as in Calendar.MONTH.
	 */
	private static String formatMonthStart(int month) {
		return formatMonthStart(Calendar.getInstance().get(Calendar.YEAR), month);
	}

	static String formatMonthEnd(int month) {
		return formatMonthEnd(Calendar.getInstance().get(Calendar.YEAR), month);
	}

	/**
	 * Returns the first day of the month as "yyyy-MM-dd". The first seven characters of this
	 * string later become the cache key.
	 */
	private static String formatMonthStart(int year, int month) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, 1);
		return formatter.format(cal.getTime());
	}

	private static String formatMonthEnd(int year, int month) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, 1);
		// Moving to the first of the next month and stepping back one day gives the month's last
		// day, whatever its length. For month index 3 the result is day 30, and for month index 11
		// Calendar rolls into January of the next year before stepping back to day 31.
		cal.add(Calendar.MONTH, 1);
		cal.add(Calendar.DATE, -1);
		return formatter.format(cal.getTime());
	}
	/**
	 * Rebuilds the list for the date selected in calendarView from the cache. If that month's data
	 * has not arrived yet, the list stays empty until requestSchedules' callback calls this again.
	 */
	private void showDaySchedules() {
		itemContainer.removeAllViews();
		String selectedDate = calendarView.getSelectedDate();
		Calendar calendar = Calendar.getInstance();
		// parseTime returns 0 when the date cannot be parsed, and the calendar then falls on the
		// epoch.
		calendar.setTimeInMillis(parseTime("yyyy-MM-dd", selectedDate));
		
		Group<ScheduleInfo> days = monthSchedules.get(selectedDate.substring(0, 7));
		if (days == null) {
			return;
		}
		// The day of the month picks the entry, so day 15 reads index 14. This is the same
		// indexing requestSchedules uses when it builds the marks.
		ScheduleInfo sd = days.get(calendar.get(Calendar.DATE) - 1);
		if (sd == null) {
			return;
		}
		// A nonzero check count gets its own "tasknum" row, shown before the itemized entries.
		if (sd.getCheckcount() != 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("idtype", "tasknum");
			map.put("count", sd.getCheckcount()+"");
			addScheduleView("tasknum", map);
		}
		HashMap<String, List<HashMap<String, String>>> schedules = sd.getItem();
		Set<String> set = schedules.keySet();
		// Each key is passed as idtype to addScheduleView, which branches on it. Rows follow the
		// HashMap's iteration order, not a fixed sequence of types.
		String[] keys = new String[set.size()];
		set.toArray(keys);
		for (int i = 0; i < keys.length; i++) {
			List<HashMap<String, String>> list = schedules.get(keys[i]);
			if (list == null || list.size() == 0) {
				continue;
			}
			for (HashMap<String, String> map : list) {
				addScheduleView(keys[i] ,map);
			}
		}
		
    } 
	/**
	 * Builds one tappable row for an item and appends it to itemContainer together with a
	 * separator line. Nothing is added for a null idtype, for a "tasknum" count that is missing or
	 * "0", or for a dated type missing startdate or finishdate. An idtype that matches no branch
	 * still adds a row, with only its icon made visible.
	 */
	private void addScheduleView(String idtype,final HashMap<String,String> map){     	
    	if(idtype == null)
			return;
    	View view = inflater.inflate(R.layout.schedulerdayinfolist_item, null);
    	view.setBackgroundResource(Skin.listRowBackground);
    	TextView tv_hours=(TextView)view.findViewById(R.id.schedulerdayinfolist_item_hours);
		TextView tv_title=(TextView)view.findViewById(R.id.schedulerdayinfolist_item_title);
		TextView tv_starttime=(TextView)view.findViewById(R.id.schedulerdayinfolist_item_starttime);
		ImageView icon=(ImageView)view.findViewById(R.id.schedulerdayinfolist_icon);
		icon.setVisibility(View.VISIBLE);
		if(idtype.equals("tasknum")){
			String count = map.get("count");
			if(count == null || count.equals("0")){
				return;
			}
			icon.setBackgroundResource(R.drawable.task);
			tv_hours.setText("[任务]");
			tv_title.setText(count+"个任务待验收");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, TasksActivity.class);
					intent.putExtra("page", 1);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
				}
			});
		}else if(idtype.equals("Workflow")){
			icon.setBackgroundResource(R.drawable.bpm);
			tv_hours.setText("[审批]");
			tv_title.setText(map.get("title"));
			tv_starttime.setText(map.get("createtime"));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CasesDetailActivity.class);
					// Tapping requires id to be a decimal integer string, because Integer.parseInt
					// throws NumberFormatException otherwise.
					intent.putExtra("id", Integer.parseInt(map.get("id")));
					startActivity(intent);
					activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
				}
			});
		}else if(idtype.equals("Task")){
			String sdate = map.get("startdate");
			String edate = map.get("finishdate");
			if (sdate == null || edate == null)
				return;
			icon.setBackgroundResource(R.drawable.task);
			// Characters 11 to 16 of a "yyyy-MM-dd HH:mm…" string are its HH:mm part. A shorter
			// string has no time, so the type label is shown instead, and a start time of 00:00 is
			// shown as all-day (全天).
			String date = sdate.length()>=16?sdate.substring(11,16):sdate;
			if(sdate.length() < 16){
				tv_hours.setText("任务");
			}else if(date.equals("00:00")){
				tv_hours.setText("全天");
			}else{
				tv_hours.setText(date);
			}
			// The title is decoded twice so entity-escaped markup ends up as plain text:
			// "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>" and then "x".
			tv_title.setText("[任务]"+Html.fromHtml(Html.fromHtml(map.get("title")).toString()).toString());
			// Characters 5 to 16 give "MM-dd HH:mm", so the line reads start 至 end without years.
			// Strings shorter than 16 characters are shown whole.
			date = sdate.length()>=16?sdate.substring(5,16):sdate;
			date += " 至  ";
			date += edate.length()>=16?edate.substring(5,16):edate;
			tv_starttime.setText(date);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, TaskDetailActivity.class);
					Bundle bundle = new Bundle();	
					bundle.putInt("taskid", Integer.parseInt(map.get("id")));
					intent.putExtras(bundle);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
				}
			});
		}else if(idtype.equals("Schedule")){
			String sdate = map.get("startdate");
			String edate = map.get("finishdate");
			if (sdate == null || edate == null)
				return;
			icon.setBackgroundResource(R.drawable.schedule);
			String date = sdate.length()>=16?sdate.substring(11,16):sdate;
			if(sdate.length() < 16){
				tv_hours.setText("日程");
			}else if(date.equals("00:00")){
				tv_hours.setText("全天");
			}else{
				tv_hours.setText(date);
			}
			tv_title.setText("[日程]"+Html.fromHtml(Html.fromHtml(map.get("title")).toString()).toString());
			date = sdate.length()>=16?sdate.substring(5,16):sdate;
			date += " 至  ";
			date += edate.length()>=16?edate.substring(5,16):edate;
			tv_starttime.setText(date);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ScheduleDetailActivity.class);					
					// Schedule rows take their detail id from "todayid" rather than "id".
					intent.putExtra("scheduleid", Integer.parseInt(map.get("todayid")));
					startActivity(intent);
					activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
				}
			});
		}else if("Visit".equals(idtype)){
			String sdate = map.get("startdate");
			String edate = map.get("finishdate");
			if (sdate == null || edate == null)
				return;
			icon.setBackgroundResource(R.drawable.visit);
			String date = sdate.length() >= 16 ? sdate.substring(11, 16) : sdate;
			// Unlike Task and Schedule, a start date without a time leaves tv_hours at the
			// layout's default text.
			if (sdate.length() >= 16) {
				if (!date.equals("00:00"))
					tv_hours.setText(date);
				else
					tv_hours.setText("全天");
			}
			// Visit titles are shown without a bracketed type prefix.
			String title = Html.fromHtml(Html.fromHtml(map.get("title")).toString()).toString();
			tv_title.setText(title!=null?title:"无标题");
			date = sdate.length() >= 16 ? sdate.substring(5, 16) : sdate;
			date += " 至  ";
			date += edate.length() >= 16 ? edate.substring(5, 16) : edate;
			tv_starttime.setText(date);
			final String f_title = title;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, VisitDetailActivity.class);	
					Bundle bundle = new Bundle();
					bundle.putInt("visitId", Integer.parseInt(map.get("id")));
					// visitType is 1 when the title contains 服务 and 0 otherwise, and it is passed
					// along with visitId.
					if(f_title.indexOf("服务") >= 0)
						bundle.putInt("visitType", 1);
					else
						bundle.putInt("visitType", 0);
					intent.putExtras(bundle);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
				}
			});
		} else if ("Activity".equals(idtype)) {
			String sdate = map.get("startdate");
			String edate = map.get("finishdate");
			if (sdate == null || edate == null)
				return;
			icon.setBackgroundResource(R.drawable.activity);
			String date = sdate.length() >= 16 ? sdate.substring(11, 16) : sdate;
			if (sdate.length() >= 16) {
				if (!date.equals("00:00"))
					tv_hours.setText(date);
				else
					tv_hours.setText("全天");
			}
			String title = Html.fromHtml(Html.fromHtml(map.get("title")).toString()).toString();
			tv_title.setText("[活动]" + (title == null ? "无标题" : title));
			date = sdate.length() >= 16 ? sdate.substring(5, 16) : sdate;
			date += " 至  ";
			date += edate.length() >= 16 ? edate.substring(5, 16) : edate;
			tv_starttime.setText(date);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ActiveDetailActivity.class);
					intent.putExtra("ActiveID", Integer.parseInt(map.get("id")));
					startActivity(intent);
					activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
				}
			});
		} else if ("Meeting".equals(idtype)) {
			String sdate = map.get("startdate");
			String edate = map.get("finishdate");
			if (sdate == null || edate == null)
				return;
			icon.setBackgroundResource(R.drawable.meeting);
			String date = sdate.length() >= 16 ? sdate.substring(11, 16) : sdate;
			if (sdate.length() >= 16) {
				if (!date.equals("00:00"))
					tv_hours.setText(date);
				else
					tv_hours.setText("全天");
			}
			String title = Html.fromHtml(Html.fromHtml(map.get("title")).toString()).toString();
			tv_title.setText("[会议]" + (title == null ? "无标题" : title));
			date = sdate.length() >= 16 ? sdate.substring(5, 16) : sdate;
			date += " 至  ";
			date += edate.length() >= 16 ? edate.substring(5, 16) : edate;
			tv_starttime.setText(date);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							MeetingDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", Integer.parseInt(map.get("id")));
					intent.putExtras(bundle);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
				}
			});
		}
		// Every row is followed by its own separator, so a day with n rows adds 2n child views.
		itemContainer.addView(view);
		View line = inflater.inflate(R.layout.schedulerdayinfolist_line, null);
		itemContainer.addView(line);
   }

	/**
	 * Requests the current month from its first day to its last, in the current year.
	 */
	private void loadCurrentMonth() {
		Calendar calendar = Calendar.getInstance();
		CalendarScheduleFragment.this.requestSchedules(formatMonthStart(calendar
				.get(Calendar.MONTH)), formatMonthEnd(calendar.get(Calendar.MONTH)));
	}
	
	/**
	 * Fetches the items between start and end, both in "yyyy-MM-dd" form. The response is cached
	 * and marked under the "yyyy-MM" prefix of start alone.
	 */
	private void requestSchedules(String start, String end) {
		app.getAfinalClient().getScheduleList(app.getUserNo(), app.getEnterpriseNo(), start, end,
				new HttpCallBack() {
					final String month = start;

					@Override
					public void onFailure() {
					}

					@Override
					public void onResult(Object obj, boolean failed, String msg) {
						// Results that arrive after the activity has begun finishing are dropped,
						// so no views or dialogs are touched at that point.
						if (!activity.isFinishing()) {
							 if (failed) {
								// On failure the server's message is shown in a dialog and nothing
								// is cached, so the month is requested again the next time the
								// calendar reaches it.
								MyDialog.ShowDialog(activity, activity.findViewById(R.id.calendar_grid), msg);
								return;
							 }							 
							 String json = (String) obj;
							 Group<ScheduleInfo> scheduleinfos = (Group<ScheduleInfo>) JSONUtils.consumeList(new ScheduleParser(),json); 
							 monthSchedules.put(month.substring(0, 7),scheduleinfos);
							 // one mark per day: whether that day has anything scheduled
							 boolean[] dates = new boolean[scheduleinfos.size()];
							 for (int i = 0, l = scheduleinfos.size(); i < l; i++) {
								ScheduleInfo sd = scheduleinfos.get(i);
								 // A day is marked when it has a check count, a work count, or any
								 // item type in its map. Index i stands for day i+1, matching
								 // showDaySchedules.
								 if (sd.getCheckcount() == 0
									&& sd.getWorkcount() == 0
									&& sd.getItem().size() == 0) {
									dates[i] = false;
								} else {
									dates[i] = true;
								}
							}
							HashMap<String, boolean[]> dateMarks = calendarView.getDateMarks();
							// The view may not hold a marks map yet. Once the map exists, marks
							// for earlier months stay in it alongside the new month.
							if (dateMarks == null) {
								dateMarks = new HashMap<String, boolean[]>();
							}
							dateMarks.put(month.substring(0, 7), dates);
							calendarView.setDateMarks(dateMarks);
							calendarView.refreshView();
							// Redraws the selected day so its list fills in as soon as its month's
							// data arrives.
							showDaySchedules();
						}
					}
				});
	}
	
	/**
	 * Parses dateString with the given pattern and returns epoch milliseconds. Any parse error is
	 * printed and 0 is returned instead of being thrown.
	 */
	static long parseTime(String format, String dateString) {
		String timestamp = "0";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			timestamp = String.valueOf(sdf.parse(dateString).getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Long.parseLong(timestamp);
	}
}
