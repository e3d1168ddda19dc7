/*
 * Fetches user details for one tab's saved numbers and fills that tab's grid, but only if the
 * reply still matches the shown tab.
 */
package cn.oa.android.app.colleague;

import android.app.Activity;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.process.LoadColleagueByIdTask;

class ColleagueCommonActivity$LoadUserInfo extends LoadColleagueByIdTask {
	
	
	private int position;
	final ColleagueCommonActivity owner;
	/**
	 * 构造方法
	 * @param activity 当前Activity
	 * @param userNos 包含所有查询好友编号的字符串，用","分割
	 * @param position 请求时选中的Tab
	 */
	public ColleagueCommonActivity$LoadUserInfo(ColleagueCommonActivity owner, Activity activity, String userNos, int position) {
		
		super(activity, userNos);
		this.owner = owner;
		this.position=position;
	}
	@Override
	protected final void onColleaguesLoaded(Group<UserInfo> users) {
		super.onColleaguesLoaded(users);
		
		// A discarded result leaves holder.loaded false, so loadCurrentTab retries the next time
		// this tab is shown.
		if(position!=owner.currentPosition || owner.isFinishing() || users==null || users.size()<=0) return;
		
		ColleagueCommonActivity$ViewHolder holder=owner.getCurrentHolder();
		
		holder.users.clear();
		holder.users.addAll(users);
		
		// The list now holds only people. addAddButton counts them, then puts the add tile at the
		// front and marks the page loaded.
		owner.addAddButton();
	}
	
}
