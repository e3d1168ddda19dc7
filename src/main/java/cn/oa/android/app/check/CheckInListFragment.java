/*
 * Shows today's attendance shifts with a clock that starts from the server's time, plus a check-in
 * and a check-out button for each shift. loadCheckList runs when the activity is created, when
 * this page is selected, and when NewCheckActivity returns result 99. Its callback parses the JSON
 * "contents" array into TodayCheck objects, inflates one row per shift and picks each button's
 * look and click action from the shift's flags. An active button opens NewCheckActivity with the
 * shift's id, coordinates, target time and shift length. The field currentTime is seeded from the
 * server's "nowtime" and advanced by tickRunnable every second until onDestroy.
 */
package cn.oa.android.app.check;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.TodayCheck;
import cn.oa.android.app.BaseFragment;
import cn.oa.android.app.R;
import cn.oa.android.util.DateUtil;
import cn.oa.android.util.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound in onViewCreated and must exist before the request callback or the clock tick
 * touches them; all formatters use the device's default time zone.
 */
@SuppressLint("SimpleDateFormat")
public class CheckInListFragment extends BaseFragment {
	TextView timeTv;

	private TextView secondsTv;

	TextView dateTv;

	TextView weekTv;

	LinearLayout listContainer;

	TextView emptyView;

	/***当前时间**/
	long currentTime;
	/**
	 * The clock is split across two views: hours and minutes go to timeTv, seconds to secondsTv,
	 * both formatted from currentTime.
	 */
	private final DateFormat timeFormat = new SimpleDateFormat("HH:mm");

	private final DateFormat secondFormat = new SimpleDateFormat("ss");

	final DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd号");

	final DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd"); //ISO8601

	/**
	 * This is the only pattern parseTime accepts, so every date and time string built below must
	 * have the form yyyy-MM-dd HH:mm.
	 */
	private final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**当天的零点时间**/
	long dayStartTime;

	/**
	 * Set together with dayStartTime from the server date on each successful non-empty load.
	 */
	long dayEndTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to its
		// container itself.
		return inflater.inflate(R.layout.daka, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		timeTv = (TextView) view.findViewById(R.id.time);
		secondsTv = (TextView) view.findViewById(R.id.seconds);
		dateTv = (TextView) view.findViewById(R.id.date);
		weekTv = (TextView) view.findViewById(R.id.week);
		listContainer = (LinearLayout) view.findViewById(R.id.checkin_container);
		emptyView = (TextView) view.findViewById(R.id.empty);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The first load waits until the activity exists, because the callback uses activity and
		// getView().
		loadCheckList();
	}

	@Override
	public final void onPageSelected(int position) {
		// A visible empty message from an earlier load is hidden before reloading; onResult shows
		// it again only on an empty list or a JSON error.
		if(emptyView.getVisibility() == View.VISIBLE){
			emptyView.setVisibility(View.GONE);
		}
		loadCheckList();
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 99 is the request code both buttons pass to startActivityForResult; a result of 99
		// reloads the list so the buttons show the new state. The cast requires the host to be
		// CheckInActivity.
		if(requestCode == 99&&resultCode == 99){
			loadCheckList();
			((CheckInActivity)getActivity()).setBusy(true);
		}
	}
	private void loadCheckList() {

		app.getAfinalClient().getTodaySchedules(app.getUserNo(), app.getEnterpriseNo(), new HttpCallBack() {

			@Override
			public void onFailure() {
				showProgress(0);
			}

			@Override
			public void onResult(Object result, boolean isError, String detail) {
				// Skips all view updates once the host activity is finishing.
				if (activity.isFinishing()) {
					return;
				}
				dismissProgress();

				if (isError) {
					showShortToast(detail);
				} else {
					try {
						final List<TodayCheck> checkInList = new ArrayList<TodayCheck>();
						JSONObject response = new JSONObject(result.toString());
						JSONArray jsonArray = response.getJSONArray("contents");
						// With no shifts, the empty message replaces both the date header and the
						// list.
						if (jsonArray.length() <= 0) {
							// 无数据，设置相应的文案
							emptyView.setVisibility(View.VISIBLE);
							getView().findViewById(R.id.date_layout).setVisibility(View.GONE);
							listContainer.setVisibility(View.GONE);
						} else {
							// 有数据，显示出来
							getView().findViewById(R.id.date_layout).setVisibility(View.VISIBLE);
							// The server sends seconds, so multiplying by 1000 gives milliseconds;
							// the displayed clock follows server time, not the device clock.
							currentTime = response.getLong("nowtime") * 1000L;
							refreshClock();

							String todayDate = dateFormat.format(currentTime);
							dateTv.setText(todayDate);

							String weekString = StringUtil.getWeek(currentTime);

							if(!TextUtils.isEmpty(weekString)){
								weekTv.setText(weekString);
							}

							// Removing any pending tick before posting keeps one tick chain per
							// fragment; without it each reload would add a chain and the clock
							// would gain several seconds per real second.
							timeTv.removeCallbacks(tickRunnable);
							timeTv.postDelayed(tickRunnable, 1000);
							//yyyy-MM-dd
							String isoCurrentDate = isoDateFormat.format(currentTime);
							// The date comes from server time, so the day is the server's day as
							// seen in the device's time zone.
							dayStartTime = parseTime(isoCurrentDate + " 00:00");
							dayEndTime = parseTime(isoCurrentDate + " 23:59:59");
							LayoutInflater mInflater = LayoutInflater.from(activity);

							listContainer.setVisibility(View.VISIBLE);
							// Clearing old rows lets a reload replace the list instead of
							// appending duplicates.
							listContainer.removeAllViews();

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject itemObj = jsonArray.getJSONObject(i);
								final TodayCheck check = new TodayCheck();
								// getString, getBoolean, getDouble and getInt throw JSONException
								// when a key is missing, which ends the loop in the catch below;
								// rows already added stay visible.
								check.setDate(itemObj.getString("date"));
								check.setRuleid(itemObj.getString("ruleid"));
								check.setStartTime(itemObj.getString("start_time"));
								check.setEndTime(itemObj.getString("end_time"));
								check.setCheckInId(itemObj.getString("checkin_categoryid"));
								check.setCheckOutId(itemObj
										.getString("checkout_categoryid"));
								String checkInSubStr = itemObj.getString("checkin_start_time");
								// Builds "date HH:mm" so parseTime can read it; an unparseable
								// result becomes 0.
								String checkInStartTimeString = check.getDate() + " " + checkInSubStr;

								check.setCheckInStartTime(parseTime(checkInStartTimeString));

								String checkInSondSubStr = itemObj.getString("checkin_end_time");

								String checkInEndTimeString = check.getDate() + " " + checkInSondSubStr;

								check.setCheckInEndTime(parseTime(checkInEndTimeString));

								String checkOutSubStr = itemObj.getString("checkout_start_time");
								String checkOutStartTimeString = check.getDate() + " " + checkOutSubStr;
								check.setCheckOutStartTime(parseTime(checkOutStartTimeString));
								String checkOutSdSubStr = itemObj.getString("checkout_end_time");
								String checkOutEndTimeString = check.getDate() + " " + checkOutSdSubStr;
								check.setCheckOutEndTime(parseTime(checkOutEndTimeString));
								check.setCanCheckIn(itemObj.getBoolean("cancheckin"));
								check.setCanCheckOut(itemObj.getBoolean("cancheckout"));
								// 休息时间
								if (itemObj.has("need_checkin")) {
									check.setNeedCheckIn(itemObj
											.getBoolean("need_checkin"));
								} else {
									// A missing need_checkin key counts as needing check-in; only
									// an explicit false turns the button into the rest marker
									// below.
									check.setNeedCheckIn(true);
								}
								if (itemObj.has("need_checkout")) {
									check.setNeedCheckOut(itemObj
											.getBoolean("need_checkout"));
								} else {
									check.setNeedCheckOut(true);
								}
								check.setHashCheckIn(itemObj
										.getBoolean("hascheckin"));
								check.setHasCheckOut(itemObj
										.getBoolean("hascheckout"));
								check.setCheck_lat(itemObj.getDouble("checkin_gps_lat"));
								check.setCheck_lng(itemObj.getDouble("checkin_gps_lng"));
								check.setCheckOut_lng(itemObj.getDouble("checkout_gps_lng"));
								check.setCheckOut_lat(itemObj.getDouble("checkout_gps_lat"));

								// A datetype of 1 marks a start or end time that falls on the
								// following day.
								check.setEnd_time_datetype(itemObj.getInt("end_time_datetype"));
								check.setStart_time_datetype(itemObj.getInt("start_time_datetype"));
								//加入到view 中
								View view = mInflater.inflate(
										R.layout.check_list_item, null);
								check.signInTv = (TextView) view
										.findViewById(R.id.checkin);
								check.signOutTv = (TextView) view
										.findViewById(R.id.checkout);
								// This local shadows the clock field timeTv, so within the loop it
								// refers to the row's time label.
								TextView timeTv = (TextView) view
										.findViewById(R.id.checktime);

								// Midnight of the shift date, moved forward by 86,400,000 ms when
								// the start is next day; it is passed with currentTime to DateUtil
								// to build the label prefix.
								long startTimeMillis = parseTime(check.getDate() + " 00:00");
								if(check.getStart_time_datetype() == 1){
									startTimeMillis = startTimeMillis + 60 * 60 * 1000 * 24;
								}

								long endTimeMillis = parseTime(check.getDate() + " 00:00");
								if(check.getEnd_time_datetype() == 1){
									endTimeMillis = endTimeMillis + 60 * 60 * 1000 * 24;
								}

								timeTv.setText(DateUtil.getDateTypeString(currentTime, startTimeMillis) + check.getStartTime()
										+ "-" + DateUtil.getDateTypeString(currentTime, endTimeMillis) + check.getEndTime());

								TextView signInTv = check.signInTv;
								TextView signOutTv = check.signOutTv;

								ColorStateList origColorWhite = activity.getResources()
										.getColorStateList(
												R.color.drawer);

								// Order of precedence: exempt (id "0"), then already checked in,
								// then allowed (blue and clickable), otherwise gray with no
								// listener, since the row is freshly inflated.
								if ("0".equals(check.getCheckInId())) {
									signInTv.setBackgroundResource(R.drawable.gray_button);
									signInTv.setTextColor(Color.GRAY);
									signInTv.setText("免签");
									signInTv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showShortToast("当前班次无需考勤");
										}
									});
								} else if (check.isHashCheckIn()) {
									signInTv.setTextColor(Color.GRAY);
									signInTv.setText("已签到");
									signInTv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showShortToast("您已经签到过了,请到我的考勤查看");
										}
									});
									signInTv.setBackgroundResource(R.drawable.grey_btn_4);
								} else if (check.isCanCheckIn()) {
									signInTv.setBackgroundResource(R.drawable.btn_blue_bg);
									signInTv.setTextColor(origColorWhite);
									signInTv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Type 0 means check-in, so the check-in id and
											// coordinates are sent and the target time is the
											// shift start.
											int checkType = 0;
											Intent intent = new Intent(activity, NewCheckActivity.class);

											intent.putExtra("checkDate", check.getDate());
											intent.putExtra("checkType", checkType);
											intent.putExtra("ruleId", check.getRuleid());

											// Example: start "09:00" and end "18:00" on the same
											// day differ by 9 hours; with end datetype 1 and times
											// "22:00" to "06:00", the end moves forward one day,
											// giving 8 hours.
											long startTime = parseTime(check.getDate() + " " + check.getStartTime());
											if(check.getStart_time_datetype() == 1){
												startTime = startTime + 60 * 60 * 1000 * 24;
											}

											long endTime = parseTime(check.getDate() + " " + check.getEndTime());
											if(check.getEnd_time_datetype() == 1){
												endTime = endTime + 60 * 60 * 1000 * 24;
											}
											long checkTime;
											double checkLat, checkLng;
											String checkId;
											if (checkType == 0) {
												checkId = check.getCheckInId();
												checkLat = check.getCheck_lat();
												checkLng = check.getCheck_lng();
												checkTime = startTime;
											} else {
												checkLat = check.getCheckOut_lat();
												checkLng = check.getCheckOut_lng();
												checkId = check.getCheckOutId();
												checkTime = endTime;
											}

											intent.putExtra("checkLng", checkLng);
											intent.putExtra("checkLat", checkLat);
											intent.putExtra("checkId", checkId);
											intent.putExtra("checkTime", checkTime);
											// The range is the shift length in ms: 9 hours gives
											// 32,400,000 and 8 hours gives 28,800,000.
											long range = endTime - startTime;
											intent.putExtra("checkRange", range);
											// Request code 99 is what onActivityResult checks
											// before reloading.
											startActivityForResult(intent, 99);
										}
									});
								} else {
									signInTv.setBackgroundResource(R.drawable.gray_button);
									signInTv.setTextColor(Color.GRAY);
								}

								// Applied after the branches above, so a rest shift overrides
								// every other state and also removes any click listener set there.
								if (!check.isNeedCheckIn()) {
									signInTv.setBackgroundResource(R.drawable.gray_button);
									signInTv.setTextColor(Color.GRAY);
									signInTv.setText("休");
									signInTv.setOnClickListener(null);
								}

								// Check-out follows the same order as check-in, using the
								// check-out id and flags.
								if ("0".equals(check.getCheckOutId())) {
									signOutTv.setBackgroundResource(R.drawable.gray_button);
									signOutTv.setTextColor(Color.GRAY);
									signOutTv.setText("免签");
									signOutTv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showShortToast("当前班次无需考勤");
										}
									});
								} else if (check.isHasCheckOut()) {
									signOutTv.setTextColor(Color.GRAY);
									signOutTv.setText("已签退");
									signOutTv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showShortToast("您已经签退过了,请到我的考勤查看");
										}
									});
									signOutTv.setBackgroundResource(R.drawable.grey_btn_4);
								} else if (check.isCanCheckOut()) {
									signOutTv.setBackgroundResource(R.drawable.btn_blue_bg);
									if (origColorWhite != null) {
										signOutTv.setTextColor(origColorWhite);
									}
									signOutTv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Type 1 means check-out, so the check-out id and
											// coordinates are sent and the target time is the
											// shift end.
											int checkOut = 1;
											Intent intent = new Intent(activity, NewCheckActivity.class);
											intent.putExtra("checkDate", check.getDate());
											intent.putExtra("checkType", checkOut);
											intent.putExtra("ruleId", check.getRuleid());

											long startTime = parseTime(check.getDate() + " " + check.getStartTime());
											if(check.getStart_time_datetype() == 1){
												startTime = startTime + 60 * 60 * 1000 * 24;
											}
											long endTime = parseTime(check.getDate() + " " + check.getEndTime());
											if(check.getEnd_time_datetype() == 1){
												endTime = endTime + 60 * 60 * 1000 * 24;
											}
											long checkTime;
											double checkLat, checkLng;
											String checkId;
											if (checkOut == 0) {
												checkId = check.getCheckInId();
												checkLat = check.getCheck_lat();
												checkLng = check.getCheck_lng();
												checkTime = startTime;
											} else {
												checkLat = check.getCheckOut_lat();
												checkLng = check.getCheckOut_lng();
												checkId = check.getCheckOutId();
												checkTime = endTime;
											}

											intent.putExtra("checkLng", checkLng);
											intent.putExtra("checkLat", checkLat);
											intent.putExtra("checkId", checkId);
											intent.putExtra("checkTime", checkTime);
											long range = endTime - startTime;
											intent.putExtra("checkRange", range);
											startActivityForResult(intent, 99);
									}
									});
								} else {
									signOutTv.setBackgroundResource(R.drawable.gray_button);
									signOutTv.setTextColor(Color.GRAY);
								}

								// As with check-in, a rest marker overrides any earlier check-out
								// state and clears its listener.
								if (!check.isNeedCheckOut()) {
									signOutTv.setBackgroundResource(R.drawable.gray_button);
									signOutTv.setTextColor(Color.GRAY);
									signOutTv.setText("休");
									signOutTv.setOnClickListener(null);
								}

								listContainer.addView(view);
								// Each parsed shift keeps references to its two buttons through
								// signInTv and signOutTv.
								checkInList.add(check);
							}
						}
					} catch (JSONException e) {
						// A malformed response or missing key shows an error toast and the empty
						// message, even if some rows were already added.
						e.printStackTrace();
						showShortToast("服务器返回错误");
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Parses a yyyy-MM-dd HH:mm string in the default time zone into epoch milliseconds. A string
	 * that fails to parse returns 0, so callers get the epoch instead of an exception.
	 */
	final long parseTime(String dateString) {

		long result;

		try {
			result = dateTimeFormat.parse(dateString).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			result = 0L;
		}
		return result;
	}

	/**
	 * Writes currentTime to both clock views; it is called once per load and again on every tick.
	 */
	final void refreshClock() {
		timeTv.setText(timeFormat.format(currentTime));
		secondsTv.setText(secondFormat.format(currentTime));
	}

	/**
	 * Advances the server-seeded time by exactly one second per run and reposts itself, so the
	 * clock keeps running without another request; onDestroy stops the chain.
	 */
	Runnable tickRunnable = new Runnable() {

		@Override
		public void run() {
			currentTime += 1000;
			refreshClock();
			timeTv.postDelayed(tickRunnable, 1000);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting tick so it no longer runs after the fragment is destroyed.
		timeTv.removeCallbacks(tickRunnable);
	}
}
