/*
 * Shows the summary of followed colleagues' check-ins for the single day passed in the "date"
 * extra. onCreate sets the header, then requests the summary with that date as both the start and
 * the end of the range. The callback parses each returned item into a CheckCollect the same way
 * the monthly fragment does and shows the rows through CheckCollegueCollectAdapter. It shows the
 * no-data panel instead when there are no rows or the JSON cannot be parsed.
 */
package cn.oa.android.app.check;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.CheckCollect;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckDetailCollectActivity extends BaseActivity {
	/**
	 * Filled only by the request callback in onCreate.
	 */
	List<CheckCollect> collects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as the monthly fragment, which supplies the head view, the list and
		// the no-data panel.
		setContentView(R.layout.check_day_fragment);
		DetailHeadView head = (DetailHeadView) findViewById(R.id.headView);
		head.setVisibility(View.VISIBLE);
		head.hideCommentLayout();
		String date = getIntent().getStringExtra("date");
		head.setRightText(DateUtil.formatToMonthDate(date)
				+ getResources().getString(R.string.collect));
		collects = new ArrayList<CheckCollect>();
		app.getAfinalClient().getAttentionUserCheckinsSummary(app.getUserNo(),
				app.getEnterpriseNo(), date, date, new HttpCallBack() {
					@Override
					public void onFailure() {
						showProgress(0);
					}

					@Override
					public void onResult(Object obj, boolean haserror, String msg) {
						// Skips all UI work when the reply arrives after the activity has started
						// finishing.
						if (!isFinishing()) {
							dismissProgress();
							if (haserror) {
								showShortToast(msg);
							} else {
								try {
									JSONObject response = new JSONObject(obj
											.toString());
									int returnCode = response.getInt("returncode");
									// With code 1001 neither the list nor the no-data panel is
									// made visible.
									if (returnCode != 1001) {
										JSONArray array = response
												.getJSONArray("contents");
										collects.clear();
										int length = array.length();
										for (int i = 0; i < length; i++) {
											JSONObject item = array
													.getJSONObject(i);
											CheckCollect collect = new CheckCollect();
											collect.setSchedulename(item
													.getString("schedulename"));
											int type = item.getInt("type");
											String checkTime;
											// Type 0 takes the rule's start time and any other
											// type takes its end time.
											if (type == 0) {
												checkTime = item
														.getString("rule_start_time");
											} else {
												checkTime = item
														.getString("rule_end_time");
											}

											String date = item.getString("date");
											collect.setDate(date.substring(0,
													10));
											// Keeps the hour and minute, so "18:30:00" becomes
											// "18:30".
											collect.setCheckTime(checkTime
													.substring(0, 5));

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
										// A new adapter is set directly because this screen loads
										// only once.
										if (collects.size() > 0) {
											ListView listView = (ListView) findViewById(R.id.listView);
											listView.setVisibility(View.VISIBLE);
											listView.setAdapter(new CheckCollegueCollectAdapter(
													collects,
													CheckDetailCollectActivity.this,
													app.getApiUrl()));
										} else {
											showEmptyView();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showEmptyView();
								}
							}

						}
					}
				});

	}

	/**
	 * Only reveals the panel; the list's visibility is not changed here.
	 */
	final void showEmptyView() {
		findViewById(R.id.noDatePanel).setVisibility(View.VISIBLE);
	}

}
