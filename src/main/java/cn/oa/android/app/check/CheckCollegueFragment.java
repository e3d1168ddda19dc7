/*
 * Shows a month's check-in summary for the colleagues the user follows, with one row per schedule
 * rule and date and each row holding its normal, irregular and absent users. loadData chooses the
 * month (today's, or one passed in through onTitleChanged), sets the host header and requests the
 * summary from the first to the last day of that month. The callback refills the shared collects
 * list and then shows one of three views: the list, the no-data panel, or an empty-state stub with
 * two buttons. The return code decides which of these stays visible and whether CheckInActivity is
 * marked as configured. Pager positions and the stub buttons open other screens; a result under
 * request code 101 reloads the data, and a people selection under request code 6 opens the detail
 * list for the displayed month.
 */
package cn.oa.android.app.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.CheckCollect;
import cn.oa.android.app.BaseFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueCommonActivity;
import cn.oa.android.app.process.ProcessSelectPeopleActivity;
import cn.oa.android.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCollegueFragment extends BaseFragment {
	ListView listView;
	CheckCollegueCollectAdapter collectAdapter;

	/**
	 * Shared with the adapter and refilled in place, so a later load only needs
	 * notifyDataSetChanged.
	 */
	List<CheckCollect> collects;
	/**
	 * A field rather than a local, so if parsing fails before it is read, the check after the try
	 * uses the previous load's value (0 on the first load).
	 */
	int returnCode;
	/**
	 * Four-digit year, dash, two-digit month; loadData depends on the month being the last two
	 * characters.
	 */
	private final DateFormat monthFormat = new SimpleDateFormat("yyyy-MM",
			Locale.CHINA);
	private String currentMonth;
	/**
	 * Set once by onTitleChanged; from then on loadData uses givenMonth instead of the current
	 * month.
	 */
	private boolean monthGiven;
	private String givenMonth;
	private String title;
	/**
	 * Stays null until the stub is first inflated, and so also marks whether the stub's buttons
	 * and texts have been looked up.
	 */
	ViewStub emptyStub;
	View noDataView;
	TextView leftText;
	TextView rightText;
	View leftButton;
	View rightButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.check_day_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before loadData because the callback clears and fills it.
		collects = new ArrayList<CheckCollect>();
		loadData();
	}

	private void loadData() {
		final String month;
		if (monthGiven) {
			month = givenMonth;
		} else {
			month = monthFormat.format(new Date());
		}
		// For a month string ending in "-07", the title becomes "07月" followed by the collect
		// string.
		title = month.substring(month.length() - 2)
				+ "月" + getResources().getString(R.string.collect);
		((CheckInActivity) getActivity()).showHeaderTitle(title);
		// Kept so that onActivityResult can pass the displayed month on to
		// CheckDetailListActivity.
		currentMonth = month;
		String start = DateUtil.getFirstDateOfTheMonth(month);
		String end = DateUtil.getLastDateOfTheMonth(month);
		app.getAfinalClient().getAttentionUserCheckinsSummary(app.getUserNo(),
				app.getEnterpriseNo(), start, end, new HttpCallBack() {
					@Override
					public void onFailure() {
						showProgress(0);
					}

					@Override
					public void onResult(Object obj, boolean haserror, String msg) {
						// The reply can arrive after the activity has started finishing, so the UI
						// is touched only while it is still alive.
						if (!activity.isFinishing()) {
							dismissProgress();
							if (haserror) {
								showShortToast(msg);
							} else {
								CheckInActivity checkInActivity = (CheckInActivity) getActivity();
								try {
									JSONObject response = new JSONObject(obj
											.toString());
									returnCode = response.getInt("returncode");
									// Code 1001 skips parsing, which leaves the previous list and
									// views unchanged until the return-code check below.
									if (returnCode != 1001) {
										JSONArray array = response
												.getJSONArray("contents");
										// Cleared first so that reloading, for example after a
										// month change, replaces rows instead of appending them.
										collects.clear();
										int length = array.length();
										for (int i = 0; i < length; i++) {
											JSONObject item = array
													.getJSONObject(i);
											CheckCollect collect = new CheckCollect();
											collect.setSchedulename(item
													.getString("schedulename"));
											int type = item.getInt("type");
											collect.setCheckType(type);
											collect.setRuleId(item
													.getString("ruleid"));
											String checkTime;
											// Type 0 uses the rule's start time and any other type
											// uses its end time.
											if (type == 0) {
												checkTime = item
														.getString("rule_start_time");
											} else {
												checkTime = item
														.getString("rule_end_time");
											}

											String date = item.getString("date");
											// Only the first 10 characters of the date and the
											// first 5 of the time are kept, so "09:00:00" becomes
											// "09:00".
											collect.setDate(date.substring(0,
													10));
											collect.setCheckTime(checkTime
													.substring(0, 5));
											// The last argument tags each parsed list as 1 normal,
											// 2 irregular or 3 absent.
											collect.setNomarlList(CheckCollegueCollectAdapter
													.parserUserList(
															item.getJSONArray("normal"),
															collect, 1));

											collect.setErrorList(CheckCollegueCollectAdapter
													.parserUserList(
															item.getJSONArray("unnormal"),
															collect, 2));

											collect.setUnCheckList(CheckCollegueCollectAdapter
													.parserUserList(
															item.getJSONArray("absence"),
															collect, 3));
											collects.add(collect);
										}
										if (collects.size() > 0) {
											// The list and adapter are set up on the first
											// non-empty load; later loads reuse the adapter over
											// the same collects list.
											if (listView == null) {
												listView = (ListView) getView()
														.findViewById(
																R.id.listView);
												collectAdapter = new CheckCollegueCollectAdapter(
														collects,
														activity, app.getApiUrl());
												listView.setAdapter(collectAdapter);
											} else {
												collectAdapter.notifyDataSetChanged();
											}
											if (noDataView != null) {
												noDataView
														.setVisibility(View.GONE);
											}
											if (emptyStub != null) {
												emptyStub
														.setVisibility(View.GONE);
											}
											listView.setVisibility(View.VISIBLE);
										} else {
											showEmptyView();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Unparsable JSON is shown the same way as an empty result.
									showEmptyView();
								}
								// This runs after the list or no-data decision, so any code other
								// than 1000, including 1001, replaces whatever was just shown with
								// the empty-state stub.
								if (returnCode != 1000) {
									// A ViewStub can be inflated only once, so inflation and the
									// child lookups happen only on the first pass.
									if (emptyStub == null) {
										View parent = getView();
										emptyStub = (ViewStub) parent
												.findViewById(R.id.emptyMessage);
										emptyStub.inflate();
										leftButton = parent
												.findViewById(R.id.leftImageView);
										rightButton = parent
												.findViewById(R.id.rightImageView);
										leftText = (TextView) parent
												.findViewById(R.id.leftTextView);
										rightText = (TextView) parent
												.findViewById(R.id.rightTextView);
										leftButton.setOnClickListener(clickListener);
										rightButton.setOnClickListener(clickListener);
									}
									// 1027 puts the not-followed label on the left side and 1028
									// on the right; other codes keep the texts from before.
									if (returnCode == 1027) {
										leftText.setText("未关注");
										rightText.setText("");
									} else if (returnCode == 1028) {
										leftText.setText("");
										rightText.setText("未关注");
									}
									// After inflation, a ViewStub applies setVisibility to the
									// view it inflated.
									emptyStub.setVisibility(View.VISIBLE);
									if (noDataView != null) {
										noDataView.setVisibility(View.GONE);
									}
									if (listView != null) {
										listView.setVisibility(View.GONE);
									}
									// Tells the host whether the feature is set up: false here,
									// true only for code 1000.
									checkInActivity.setConfigured(false);
								} else {
									checkInActivity.setConfigured(true);
								}
							}

						}
					}
				});
	}

	/**
	 * The left button opens the colleague screen and any other view opens the class selection
	 * screen; both use request code 101, so a result of 99 reloads.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent openIntent = new Intent();
			if (v.getId() == R.id.leftImageView) {
				openIntent.setClass(activity, ColleagueCommonActivity.class);
			} else {
				openIntent.setClass(activity, CheckClassSelectActivity.class);
			}
			startActivityForResult(openIntent, 101);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 101 comes from the clicks and pager positions 3 and 4; request 6 is the people
		// selection from pager position 2, which returns the chosen user numbers.
		if (requestCode == 101 && resultCode == 99) {
			loadData();
		} else if (requestCode == 6 && resultCode == 101) {
			String ids = data.getStringExtra("selectNos");
			Intent intent = new Intent(activity,
					CheckDetailListActivity.class);
			intent.putExtra("month", currentMonth);
			intent.putExtra("ids", ids);
			startActivity(intent);
		}
	}

	/**
	 * Looks up the no-data panel on first use, then shows it and hides the list and the stub when
	 * they exist.
	 */
	final void showEmptyView() {
		if (noDataView == null) {
			noDataView = getView().findViewById(R.id.noDatePanel);
		}
		noDataView.setVisibility(View.VISIBLE);
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		if (emptyStub != null) {
			emptyStub.setVisibility(View.GONE);
		}
	}

	/**
	 * The header belongs to the host activity, so this fragment's title is shown again whenever
	 * the fragment becomes visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			((CheckInActivity) getActivity()).showHeaderTitle(title);
		}
	}

	/**
	 * Position 2 starts people selection under code 6; positions 3 and 4 open the colleague and
	 * class screens under code 101.
	 */
	@Override
	public final void onPageSelected(int position) {
		Intent openIntent = new Intent();
		if (position == 2) {
			openIntent.setClass(
					activity, ProcessSelectPeopleActivity.class);
			openIntent.putExtra("type", 0);
			openIntent.putExtra("isFromCommon", true);
			startActivityForResult(openIntent, 6);
		} else {
			if (position == 3) {
				openIntent.setClass(activity,
						ColleagueCommonActivity.class);
			} else if (position == 4) {
				openIntent.setClass(activity,
						CheckClassSelectActivity.class);
			}
			startActivityForResult(openIntent, 101);
		}
	}

	/**
	 * The title is taken as a year-month string, which switches loadData to the given month and
	 * reloads.
	 */
	@Override
	public final void onTitleChanged(String title) {
		this.monthGiven = true;
		this.givenMonth = title;
		loadData();
	}

}
