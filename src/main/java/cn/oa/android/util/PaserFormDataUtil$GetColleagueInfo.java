/*
 * Loads colleagues by the saved id list through LoadColleagueByIdTask and, once they arrive, shows
 * their user names in the field's view, joined by commas.
 */
package cn.oa.android.util;

import android.app.Activity;
import android.widget.TextView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.process.LoadColleagueByIdTask;

/** 按保存的同事编号取回姓名，逗号分隔写入字段 */
class PaserFormDataUtil$GetColleagueInfo extends LoadColleagueByIdTask {
	final PaserFormDataUtil util;
	private TextView valueView;

	PaserFormDataUtil$GetColleagueInfo(PaserFormDataUtil util, Activity activity, String userIds,
			TextView valueView) {
		super(activity, userIds);
		this.util = util;
		this.valueView = valueView;
	}

	@Override
	protected void onColleaguesLoaded(Group<UserInfo> colleagues) {
		// The base handling runs first. A null result leaves the view's text untouched, while an
		// empty group sets it to empty text.
		super.onColleaguesLoaded(colleagues);
		if (colleagues != null) {
			StringBuilder names = new StringBuilder();
			for (UserInfo user : colleagues) {
				if (names.length() > 0) {
					names.append(",");
				}
				names.append(user.userName);
			}
			valueView.setText(names);
		}
	}
}
