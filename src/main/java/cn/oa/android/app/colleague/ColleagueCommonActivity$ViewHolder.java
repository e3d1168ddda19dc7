/*
 * Holds the state of one tab page and is stored as the page view's tag. users is the exact list
 * the grid adapter displays.
 */
package cn.oa.android.app.colleague;

import android.widget.GridView;
import android.widget.TextView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;

class ColleagueCommonActivity$ViewHolder {
	ColleagueCommonActivity$MyGridAdapter adapter;
	
	GridView gridView;
	TextView countView;
	Group<UserInfo> users;
	/**是否已经载入这个view中的人员并设置了长点击监听器**/
	boolean loaded;
	final ColleagueCommonActivity activity;
	
	ColleagueCommonActivity$ViewHolder(ColleagueCommonActivity activity) {
		this.activity = activity;
	}
}
