/*
 * Fills the activity's approver row once LoadColleagueByIdTask has loaded the users for
 * nextUserNo. In mode 2 all loaded colleagues become approvers, and the row is locked to show up
 * to three names. Otherwise only the first colleague is used, and only if it has a nonzero number
 * and a name.
 */
package cn.oa.android.app.process;

import android.app.Activity;
import android.text.TextUtils;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;

class ShowProcessActivity$GetColleagueInfo extends LoadColleagueByIdTask {		
	final ShowProcessActivity activity;

	public ShowProcessActivity$GetColleagueInfo(ShowProcessActivity activity, Activity context, String userno) {
		super(context, userno);
		this.activity = activity;
	}
	
	@Override
	protected final void onColleaguesLoaded(Group<UserInfo> colleagues) {
		super.onColleaguesLoaded(colleagues);
		if (colleagues != null && colleagues.size() > 0) {
			if (activity.processInfo.getMode() == 2) {
				activity.colleagues = colleagues;
				activity.approvers = activity.nextUserNo;
				StringBuilder sb = new StringBuilder();
				int size = activity.colleagues.size();
				for (int i=0; i<activity.colleagues.size(); i++) {
					if (i<3) sb.append(activity.colleagues.get(i).userName + ",");
				}
				// The list is non-empty here, so there is always a trailing comma to trim; five
				// colleagues A to E give "A,B,C" followed by the count suffix for 5, while two
				// give just "A,B".
				sb.deleteCharAt(sb.length()-1);
				if (activity.colleagues.size() > 3) sb.append("等" + size + "人");
				activity.userView.setContentText(sb.toString());
				activity.userView.setEnabled(false);
				activity.userView.hideArrow();
			} else {
				UserInfo colleague = colleagues.get(0);
				int userNo = colleague.userNo;
				String userName = colleague.userName;
				if (userNo != 0 && !TextUtils.isEmpty(userName)) {
					activity.userView.setContentText(userName);
					activity.approvers = String.valueOf(userNo);
				}					
			}
		}
	}
}
