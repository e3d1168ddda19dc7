/*
 * Turns the selected user numbers into names through LoadColleagueByIdTask, then fetches those
 * users' check-in records and builds the rows shown by CheckDetailListActivity. The names go into
 * the activity's userNames map for the adapter, and in month mode the header is built from the
 * last loaded name and the number of users. The records are parsed with Gson into a CheckList.
 * Each date entry in it becomes a header row, its items and a closing row, all appended to the
 * activity's checkInfos and shown through CheckRecordListAdapter, or the no-data panel appears.
 * The task reads the activity's fields directly, so they must be set before execute.
 */
package cn.oa.android.app.check;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.CheckInfo;
import cn.oa.android.api.types.CheckList;
import cn.oa.android.api.types.CheckList.ItemList;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.process.LoadColleagueByIdTask;
import cn.oa.android.util.DateUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.Map;
import java.util.Set;

class CheckDetailListActivity$LoadUserInfo extends LoadColleagueByIdTask {
	/**
	 * The screen whose package-private fields this task reads and fills.
	 */
	final CheckDetailListActivity detailActivity;

	public CheckDetailListActivity$LoadUserInfo(CheckDetailListActivity detailActivity,
			Activity context, String ids) {
		super(context, ids);
		this.detailActivity = detailActivity;
	}

	@Override
	protected final void onColleaguesLoaded(Group<UserInfo> group) {
		super.onColleaguesLoaded(group);
		// When the group is null or empty, nothing more happens: no records are requested and no
		// panel is shown.
		if (!detailActivity.isFinishing()) {
			if (group != null && group.size() > 0) {
				int size = group.size();
				UserInfo info;
				String userName = null;
				for (int i = 0; i < size; i++) {
					info = group.get(i);
					// After the loop this holds the last user's name, which starts the month-mode
					// header.
					userName = info.userName;
					detailActivity.userNames.put(info.userNo, info.userName);
				}
				if (detailActivity.queryMode == 1) {
					size = group.size();
					// With 3 users and a month string ending in "-07", the header reads the last
					// name, "等3人", then "07月考勤记录".
					if (size > 1) {
						userName = userName + "等" + size + "人";
					}
					userName = userName + detailActivity.monthOrDate.substring(5) + "月考勤记录";
					detailActivity.headView.setRightText(userName);
				}
				// Month mode requests from the month's first to its last day, and day mode uses
				// the single date as both bounds.
				detailActivity.app.getAfinalClient().getAttentionUserCheckins(
						detailActivity.app.getUserNo(),
						detailActivity.app.getEnterpriseNo(), detailActivity.ids,
						detailActivity.queryMode == 1 ? DateUtil.getFirstDateOfTheMonth(detailActivity.monthOrDate) : detailActivity.monthOrDate,
						detailActivity.queryMode == 1 ? DateUtil.getLastDateOfTheMonth(detailActivity.monthOrDate) : detailActivity.monthOrDate,
						detailActivity.dutyType, detailActivity.dutyId,
						new HttpCallBack() {
							@Override
							public void onFailure() {
								detailActivity.showProgressDialog(0);
							}

							@Override
							public void onResult(Object obj, boolean haserror,
									String msg) {
								if (!detailActivity.isFinishing()) {
									detailActivity.dismissProgress();
									if (haserror) {
										detailActivity.showToast(msg);
									} else {
										Gson gson = new Gson();
										try {
											// Cleared before parsing, so a parse failure leaves no
											// stale rows behind.
											detailActivity.checkInfos.clear();
											CheckList checkList = gson
													.fromJson(obj.toString(),
															CheckList.class);
											Set<Map.Entry<String, CheckList.ItemList>> set = checkList.contents
													.entrySet();
											CheckInfo disItem;
											for (Map.Entry<String, CheckList.ItemList> entry : set) {
												// Each date starts with a header row of view type -1
												// that carries the date and schedule name.
												disItem = new CheckInfo();
												disItem.setDate(entry.getKey());
												disItem.setDutyName(entry
														.getValue().schedulename);
												disItem.setViewType(-1);
												detailActivity.checkInfos
														.add(disItem);
												List<CheckInfo> list = entry
														.getValue().items;
												// A date may have no items, in which case it gets
												// only its header and closing rows.
												if (list != null
														&& list.size() > 0) {
													detailActivity.checkInfos
															.addAll(list);
												}
												// A closing row of view type 1 ends each date's
												// group.
												disItem = new CheckInfo();
												disItem.setViewType(1);
												detailActivity.checkInfos
														.add(disItem);
											}
											// Any date entry adds at least two rows, so this is
											// false only when contents has no entries.
											if (detailActivity.checkInfos.size() > 0) {
												ListView listView = (ListView) detailActivity
														.findViewById(R.id.listView);
												listView.setVisibility(View.VISIBLE);
												listView.setAdapter(new CheckRecordListAdapter(
														detailActivity.checkInfos,
														detailActivity, detailActivity.userNames, 
														detailActivity.time));
											} else {
												detailActivity.findViewById(
														R.id.noDatePanel)
														.setVisibility(
																View.VISIBLE);
											}
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
											detailActivity.findViewById(
													R.id.noDatePanel)
													.setVisibility(
															View.VISIBLE);
										} catch (JsonParseException e) {
											e.printStackTrace();
											detailActivity.findViewById(
													R.id.noDatePanel)
													.setVisibility(
															View.VISIBLE);
										}
									}
								}
							}
						});
			}
		}

	}
}
