/*
 * Shows one unit's duty roster as a list of days, starting from the intent's startdate or today.
 * Each day has a leader row and one row per duty person, and a sign-in button when the current
 * user's shift is near. onCreate sets up the list, adapter and footer, then starts a LoadTask. The
 * task fills dutyItems with days and year headers, and MyAdapter renders them through
 * buildYearView and createDutyView. Names come from userCache, then ColleagueService, then a
 * background LoadOneUser. Sign buttons run DutySign, which reloads the list when it succeeds.
 */
package cn.oa.android.app.duty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.api.types.DutyInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Divider;
import cn.oa.android.app.widget.MyListView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitDutyActivity extends BaseActivity {
	/**
	 * Supplies the API client, the current user number and the enterprise number to every task and
	 * row.
	 */
	MainApp mainApp;
	private DetailHeadView headView;
	/**
	 * Package-private so the listeners and tasks can reach it directly.
	 */
	MyListView listView;
	UnitDutyActivity$MyAdapter adapter;
	private ProgressBar footerProgress;
	private TextView footerText;
	private TextView footerHint;
	/**
	 * Attached by LoadTask only after a full page arrives.
	 */
	View footerView;

	LayoutInflater inflater;
	// DutyInfo rows mixed with year header strings
	ArrayList<Object> dutyItems;
	/**
	 * The page number sent to listDutiesByRange. resetPage sets it to 1 each time a LoadTask is
	 * constructed.
	 */
	int page;

	private final int pageSize = 10;
	/**
	 * Profiles keyed by user id. It is filled by buildDutyView and LoadOneUser so each id is
	 * fetched at most once while the screen lives.
	 */
	HashMap<Integer, UserInfo> userCache;
	ProgressDialog loadProgress;

	/**
	 * Four-digit year of the last header or day added. addYearHeaderIfNeeded compares each new day
	 * against it.
	 */
	String currentYear;
	/**
	 * Unit whose duties are listed. It comes from the "unitid" extra and is passed as-is to the
	 * API.
	 */
	String unitId;
	private ColleagueService colleagueService;
	/**
	 * Consumed by showProgressDialog so the dialog only appears for the first load.
	 */
	boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The probe hooks are only called on SDK versions above 7. onResume and onPause use the
		// same guard, so the calls stay paired.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}

		// The window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.head_list_page);
		overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);

		Intent intent = getIntent();
		unitId = intent.getStringExtra("unitid");

		mainApp = (MainApp) this.getApplication();

		colleagueService = new ColleagueService(this);
		userCache = new HashMap<Integer, UserInfo>();

		((LinearLayout) findViewById(R.id.page_root))
				.setBackgroundColor(getResources().getColor(Skin.backgroundColorRes));

		headView = (DetailHeadView) findViewById(R.id.detail_head_bar);
		headView.hideCommentLayout();
		headView.setRightText("关于");

		listView = (MyListView) findViewById(R.id.list_view);
		// A transparent background, no divider and an empty selector leave the row drawables to
		// show the pressed state.
		listView.setBackgroundColor(0);
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable());

		// The list must exist before the adapter is set, because getCount reads dutyItems straight
		// away.
		dutyItems = new ArrayList<Object>();
		adapter = new UnitDutyActivity$MyAdapter(this);
		listView.setAdapter(adapter);

		footerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.foot, null);
		footerView.setTag("foot");
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.progress_bar);
		footerText = (TextView) footerView.findViewById(R.id.loading_text);
		// The footer starts in its loading state with the hint hidden, so when it is shown it
		// reads as loading more.
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("正在加载...");
		footerHint = (TextView) footerView.findViewById(R.id.footer_hint);
		footerHint.setVisibility(View.GONE);

		String unitname = getIntent().getStringExtra("unitname");

		if (unitname == null)
			unitname = "";

		// This replaces the right text set a few lines up. A missing unitname gives just the
		// suffix.
		headView.setRightText(unitname + "值班");

		listView.setOnScrollListener(new UnitDutyActivity$1(this));

		listView.setOnRefreshListener(new UnitDutyActivity$2(this));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		String start = getIntent().getStringExtra("startdate");
		// Only the first ten characters are parsed. If parsing fails, parseDateToMillis returns 0
		// and the calendar moves to the epoch instead of staying on today.
		if (start != null && start.length() >= 10) {
			calendar.setTimeInMillis(parseDateToMillis("yyyy-MM-dd",
					start.substring(0, 10)));
		}
		String date = sdf.format(calendar.getTime());
		new UnitDutyActivity$LoadTask(this, date).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

	// returns 0 when the date cannot be parsed
	private static long parseDateToMillis(String format, String date) {
		String millis = "0";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Parsing follows the given pattern. The result goes through a string so that the
			// single Long.parseLong below covers both the success and failure paths.
			millis = String.valueOf(sdf.parse(date).getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Long.parseLong(millis);
	}

	static void resetPage(UnitDutyActivity activity) {
		activity.page = 1;
	}

	/**
	 * Builds a header view showing the year of time, formatted with the pattern "yyyy年". A new
	 * view is inflated on every call.
	 */
	static View buildYearView(UnitDutyActivity activity, long time) {
		// The inflater is created lazily and shared with buildDutyView.
		if (activity.inflater == null)
			activity.inflater = LayoutInflater.from(activity);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");
		View view = activity.inflater.inflate(R.layout.year_header, null);
		ImageView icon = (ImageView) view.findViewById(R.id.year_icon);
		TextView textTitle = (TextView) view.findViewById(R.id.title);
		((ImageView) view.findViewById(R.id.item_image)).setVisibility(View.GONE);
		icon.setImageResource(R.drawable.header_icon);
		textTitle.setTextColor(Skin.titleTextColor);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		textTitle.setText(sdf.format(calendar.getTime()));
		return view;
	}

	static View createDutyView(UnitDutyActivity activity, DutyInfo dutyInfo,
			View view) {
		return activity.buildDutyView(dutyInfo, view);
	}

	/**
	 * Fills a day view: the month and day on the left, then a leader row followed by one row per
	 * duty person. view is reused when it is given and inflated otherwise. dutyInfo.getItem() must
	 * be a JSON array whose first object carries "leader". An empty or malformed array throws
	 * JSONException, which the outer catch logs, leaving the right column empty.
	 */
	private View buildDutyView(DutyInfo dutyInfo, View view) {
		if (inflater == null)
			inflater = LayoutInflater.from(this);

		if (view == null) {
			view = inflater.inflate(R.layout.duty_list_item, null);
		}

		LinearLayout date_layout = (LinearLayout) view
				.findViewById(R.id.layoutdate);
		TextView date_top = (TextView) view.findViewById(R.id.tvmonth);
		TextView date_bottom = (TextView) view
				.findViewById(R.id.tvday);
		LinearLayout date_right_layout = (LinearLayout) view
				.findViewById(R.id.layoutitem);
		date_layout.setBackgroundResource(R.drawable.bkc_normal);

		String dateText = dutyInfo.getDate();
		// The date is expected to start with yyyy-MM-dd. Characters 5 to 7 pick the month name and
		// 8 to 10 the day, so a date of the form yyyy-03-07 shows 三月 over 07. A shorter date
		// leaves both texts as they were.
		if (dateText.length() >= 10) {
			String monthStr = dateText.substring(5, 7);
			String mouthText = "";
			if (monthStr.equals("01")) {
				mouthText = "一月";
			} else if (monthStr.equals("02")) {
				mouthText = "二月";
			} else if (monthStr.equals("03")) {
				mouthText = "三月";
			} else if (monthStr.equals("04")) {
				mouthText = "四月";
			} else if (monthStr.equals("05")) {
				mouthText = "五月";
			} else if (monthStr.equals("06"))
				mouthText = "六月";
			else if (monthStr.equals("07")) {
				mouthText = "七月";
			} else if (monthStr.equals("08")) {
				mouthText = "八月";
			} else if (monthStr.equals("09")) {
				mouthText = "九月";
			} else if (monthStr.equals("10")) {
				mouthText = "十月";
			} else if (monthStr.equals("11")) {
				mouthText = "十一月";
			} else if (monthStr.equals("12")) {
				mouthText = "十二月";
			}

			date_top.setText(mouthText);
			date_bottom.setText(dateText.substring(8, 10));
		}

		// The person rows are rebuilt from fresh inflations on every bind, so a recycled view
		// keeps nothing from its old day except the date texts.
		date_right_layout.removeAllViews();
		try {

			JSONArray jsonArray = new JSONArray(dutyInfo.getItem());
			int leader = jsonArray.getJSONObject(0).getInt("leader");
			View leaderRow = inflater.inflate(R.layout.unit_duty_person, null);

			TextView date_right_textview1 = (TextView) leaderRow
					.findViewById(R.id.title);
			TextView signIssignTextView = (TextView) leaderRow
					.findViewById(R.id.sign_state);
			TextView date_right_textview3 = (TextView) leaderRow
					.findViewById(R.id.sub_text);
			date_right_textview3.setTextColor(Skin.subTextColor);
			date_right_textview3.setVisibility(View.VISIBLE);

			date_right_textview1.setText("值班领导：");

			// The leader id is read only from the first object. 0 shows "无" and leaves the row
			// without a name lookup.
			if (leader == 0) {
				date_right_textview1.append("无");
			} else {
				// Lookup order: memory cache, then ColleagueService, then a background LoadOneUser
				// if the profile still has no user name.
				UserInfo userInfo = userCache.get(leader);
				if (userInfo == null) {
					userInfo = colleagueService.getUserInfo(
							mainApp.getUserNo(), leader,
							mainApp.getEnterpriseNo());
				}
				// Only profiles with a name are cached here. Nameless ones are left for
				// LoadOneUser, which fills both name and phone when the fetch succeeds.
				if (userInfo.getUserName() != null) {
					userCache.put(leader, userInfo);
					date_right_textview1.append(userInfo.getUserName());
					date_right_textview3.setText(userInfo.getMobile());
				} else {
					new UnitDutyActivity$LoadOneUser(this, leader, date_right_textview1,
							date_right_textview3).execute();
				}
			}
			signIssignTextView.setVisibility(View.GONE);
			leaderRow.setOnClickListener(new UnitDutyActivity$3(this, leader));
			leaderRow.setBackgroundResource(R.drawable.duty_list_pressed);
			// Index 0 keeps the leader row above the person rows added after it.
			date_right_layout.addView(leaderRow, 0);
			addDivider(date_right_layout);

			int lenght = jsonArray.length();
			// Every object gets a person row, including the first, which also supplied the leader
			// id.
			for (int i = 0; i < lenght; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (inflater == null)
					inflater = LayoutInflater.from(this);
				View dutyRow = inflater.inflate(R.layout.unit_duty_person,
						null);

				TextView date_right_textview1_1 = (TextView) dutyRow
						.findViewById(R.id.title);
				TextView date_right_textview3_1 = (TextView) dutyRow
						.findViewById(R.id.sub_text);
				TextView signIssignTextView2 = (TextView) dutyRow
						.findViewById(R.id.sign_state);

				ImageView selfIcon = (ImageView) dutyRow
						.findViewById(R.id.self_icon);

				// A JSONException inside one row drops only that row. The divider after it is
				// still added, because that step is outside this try.
				try {
					int userid = jsonObject.getInt("userid");
					UserInfo userInfo = userCache.get(userid);
					if (userInfo == null) {
						userInfo = colleagueService.getUserInfo(
								mainApp.getUserNo(), userid,
								mainApp.getEnterpriseNo());
					}
					date_right_textview1_1.setText(jsonObject
							.getString("typename") + "：");
					if (userInfo.getUserName() == null)
						new UnitDutyActivity$LoadOneUser(UnitDutyActivity.this, userid,
								date_right_textview1_1).execute();
					else
						date_right_textview1_1.append(userInfo.getUserName());

					date_right_textview3_1.setText(jsonObject.getString(
							"dutyphone").replace(",", "\n"));
					date_right_textview3_1.setTextColor(Skin.subTextColor);
					date_right_textview3_1.setVisibility(View.VISIBLE);

					signIssignTextView2.setTextSize(Skin.smallTextSize);
					String startTime = jsonObject.getString("starttime");

					String endTime = jsonObject.getString("endtime");
					SimpleDateFormat dayFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					String dateStr = dayFormat.format(new Date());
					// 1: start-of-duty sign-in is open, 2: end-of-duty sign-in is open
					int signSate = 0;
					// Sign buttons are only considered when the day being shown is today's date on
					// the device.
					if (dateText.length() >= 10
							&& dateStr.equals(dateText.substring(0, 10))) {
						// starttime and endtime are hh:mm strings joined with today's date. A
						// value that does not parse becomes 0.
						long start = parseDateToMillis("yyyy-MM-dd HH:mm:ss",
								dateStr + " " + startTime + ":00");

						long end = parseDateToMillis("yyyy-MM-dd HH:mm:ss",
								dateStr + " " + endTime + ":00");
						long now = System.currentTimeMillis();
						long untilStart = start - now;
						long untilEnd = end - now;

						// The start sign-in opens one hour (3600000 ms) before the start and stays
						// open until the end. The end sign-in stays open for three hours after the
						// end. For a 09:00 to 17:00 shift, 08:30 gives 1 (30 minutes is under an
						// hour and the end is ahead), 19:00 gives 2 (two hours after the end), and
						// 20:30 gives 0.
						if (untilStart <= 3600000l && untilEnd > 0) {
							signSate = 1;
						} else if (now >= end) {
							long sinceEnd = now - end;
							if (sinceEnd <= 3600000l * 3l) {
								signSate = 2;
							}
						}
					}

					int issign = jsonObject.getInt("issign");
					int offIssign = jsonObject.getInt("off_issign");
					// For the current user the checks run in a fixed order: end signed, end
					// sign-in button, start signed, start sign-in button, then hidden. A row
					// signed at the end never shows the start states.
					if (userid == mainApp.getUserNo()) {
						if (offIssign == 1) {
							signIssignTextView2.setVisibility(View.VISIBLE);
							signIssignTextView2.setText("下班已签到");
						} else if (offIssign == 0 && signSate == 2) {
							signIssignTextView2.setVisibility(View.VISIBLE);
							signIssignTextView2.setText("下班签到");
							signIssignTextView2
									.setBackgroundResource(R.drawable.button_blue);
							signIssignTextView2.setTextColor(Color.WHITE);
							signIssignTextView2.setOnClickListener(new UnitDutyActivity$SignClick(
									UnitDutyActivity.this, jsonObject
											.getInt("arrangeid"), signSate));
							int p = UiUtil.dip2px(UnitDutyActivity.this, 3.0F);
							signIssignTextView2.setPadding(p, p, p, p);
						} else if (issign == 1) {
							signIssignTextView2.setVisibility(View.VISIBLE);
							signIssignTextView2.setText("上班已签到");
						} else if (issign == 0 && signSate == 1) {
							signIssignTextView2.setVisibility(View.VISIBLE);
							signIssignTextView2.setText("上班签到");
							signIssignTextView2
									.setBackgroundResource(R.drawable.button_blue);
							signIssignTextView2.setTextColor(Color.WHITE);
							signIssignTextView2.setOnClickListener(new UnitDutyActivity$SignClick(
									UnitDutyActivity.this, jsonObject
											.getInt("arrangeid"), signSate));
							int p = UiUtil.dip2px(UnitDutyActivity.this, 3.0F);
							signIssignTextView2.setPadding(p, p, p, p);
						} else {
							signIssignTextView2.setVisibility(View.GONE);
						}
					} else {
						if (offIssign == 1) {
							signIssignTextView2.setVisibility(View.VISIBLE);
							signIssignTextView2.setText("下班已签到");
						} else if (issign == 1) {
							signIssignTextView2.setVisibility(View.VISIBLE);
							signIssignTextView2.setText("上班已签到");
						} else {
							signIssignTextView2.setVisibility(View.GONE);
						}
					}


					// This compares userid as strings, while the status block above compares it as
					// an int.
					if (jsonObject.getString("userid").equals(
							String.valueOf(mainApp.getUserNo()))) {
						selfIcon.setImageResource(R.drawable.duty_self_icon);
					}
					// The listener captures this row's JSON object and status view, so the detail
					// screen gets the label shown at click time.
					dutyRow.setOnClickListener(new UnitDutyActivity$4(this, jsonObject,
							signIssignTextView2));
					dutyRow.setBackgroundResource(R.drawable.duty_list_pressed);

					date_right_layout.addView(dutyRow);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Dividers go between person rows but not after the last one.
				if (i != lenght - 1) {
					addDivider(date_right_layout);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;
	}

	private void addDivider(ViewGroup container) {
		// Adds a full-width divider 2 dp high to the container.
		Divider divider = new Divider(UnitDutyActivity.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				UiUtil.dip2px(this, 2.0F));
		container.addView(divider, params);
	}

	// inserts a year header row before the first item of a new year
	static void addYearHeaderIfNeeded(UnitDutyActivity activity, String date) {
		String year = "";
		if (activity.currentYear == null) {
			activity.currentYear = activity.adapter
					.getDateString(activity.adapter.getCount() - 1);
			if (activity.currentYear != null
					&& activity.currentYear.length() >= 4) {
				activity.currentYear = activity.currentYear.substring(0, 4);
			}
		}

		// A date shorter than four characters gives an empty year. That differs from any set year,
		// so an empty header string is added.
		if (date != null && date.length() >= 4) {
			year = date.substring(0, 4);
		}
		if (activity.currentYear != null && !activity.currentYear.equals(year)) {
			activity.currentYear = year;
			activity.dutyItems.add(year);
		}
	}

	// the dialog is only shown for the first load
	static ProgressDialog showProgressDialog(UnitDutyActivity activity) {
		// The dialog is created once per activity and reused. Cancelling it does not cancel the
		// task.
		if (activity.loadProgress == null) {
			ProgressDialog dialog = new ProgressDialog(activity);
			dialog.setTitle("加载中");
			dialog.setMessage("正在加载数据");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			activity.loadProgress = dialog;
		}
		// firstLoad is cleared on the first show, so later loads such as pull-to-refresh or the
		// reload after a sign-in run without the dialog.
		if (activity.firstLoad) {
			activity.loadProgress.show();
			activity.firstLoad = false;
		}
		return activity.loadProgress;
	}

	/**
	 * Relies on showProgressDialog having run in LoadTask.onPreExecute first, otherwise
	 * loadProgress is null. An IllegalArgumentException from dismiss is ignored.
	 */
	static void dismissProgressDialog(UnitDutyActivity activity) {
		try {
			activity.loadProgress.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}

}
