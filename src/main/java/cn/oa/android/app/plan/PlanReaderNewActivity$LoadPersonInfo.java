/*
 * Loads the next page of one column after its grid is scrolled to the end. Each id in the new page
 * is looked up in the local colleague store. Known users go into the column's map, and unknown ids
 * are fetched together through fetchUserInfos. On success, the adapter's count grows to the end of
 * the page and the four loading flags are cleared, so scrolling can trigger further pages.
 */
package cn.oa.android.app.plan;

import cn.oa.android.api.types.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.core.AsyncTask;

class PlanReaderNewActivity$LoadPersonInfo extends AsyncTask<Object, Void, Boolean> {

	final PlanReaderNewActivity activity;
	/**
	 * The shown count after the scroll listener has already added 20; the page covers the 20 ids
	 * before it.
	 */
	private int startIndex;
	private int endIndex;
	private ArrayList<Integer> userIds;
	private HashMap<Integer, UserInfo> userMap;
	private PlanReaderNewActivity$ListAdapter listAdapter;

	public PlanReaderNewActivity$LoadPersonInfo(PlanReaderNewActivity activity, int startIndex, ArrayList<Integer> userIdsIn, HashMap<Integer, UserInfo> map, PlanReaderNewActivity$ListAdapter adapter) {
		this.activity = activity;
		this.startIndex = startIndex;
		this.userIds = userIdsIn;
		this.userMap = map;
		this.listAdapter = adapter;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showProgress("正在加载同事信息");
	}

	@Override
	protected final Boolean doInBackground(Object... params) {
		// Worked example: with 100 ids and startIndex 40, ids 20 to 39 load and the count becomes
		// 40. With 50 ids, 50 - 40 = 10 < 18, so endIndex becomes 50 and ids 20 to 49 load.
		endIndex = startIndex;
		if (userIds.size() - startIndex < 18){
			endIndex = userIds.size();
		}
		StringBuilder idstr = new StringBuilder();
		for (int i = startIndex - 20; i < endIndex; i++) {
			int tmpId = userIds.get(i);
			UserInfo info = activity.colleagueService.getUserInfo(activity.app.getUserNo(), tmpId, activity.app.getEnterpriseNo());
			if (info.userName == null) {
				// A zero userNo from the store is recorded in invisibleIds, and fetchUserInfos
				// leaves such ids out of its store update.
				if (info.userNo == 0)
					activity.invisibleIds.add(tmpId);
				idstr.append(tmpId + ",");
			} else {
				userMap.put(tmpId, info);
			}
		}
		Boolean isOk = true;
		// The server is called only when at least one id was missing. The trailing comma is
		// removed first, turning "12,34," into "12,34".
		if (idstr.length() > 1) {
			idstr.deleteCharAt(idstr.length() - 1);
			isOk = activity.fetchUserInfos(idstr.toString());
		}
		return isOk;
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissProgress();
		if (result != null && result) {
			// Every column's flag is cleared, not just the one that started this task.
			activity.loadingCol1 = activity.loadingCol2 = activity.loadingCol3 = activity.loadingCol4 = false;
			listAdapter.setCount(endIndex);
			listAdapter.notifyDataSetChanged();
		}
	}
}
