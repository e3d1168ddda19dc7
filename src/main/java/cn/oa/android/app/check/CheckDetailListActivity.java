/*
 * Lists the check-in records of selected colleagues, either for a whole month when a "month" extra
 * is present or for a single "date" otherwise. onCreate copies the extras into package-private
 * fields, creates the name map and the row list, and only then starts LoadUserInfo, which reads
 * those fields, fills them and builds the list.
 */
package cn.oa.android.app.check;

import android.content.Intent;
import android.os.Bundle;

import cn.oa.android.api.types.CheckInfo;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckDetailListActivity extends BaseTransparetActivity {
	List<CheckInfo> checkInfos;
	String time;
	/**
	 * 1 means month mode; the default 0 means single-date mode.
	 */
	int queryMode;
	String ids;
	DetailHeadView headView;
	String monthOrDate;
	/**
	 * Without a "dutyId" extra the request uses an empty duty id and duty type 0.
	 */
	String dutyId = "";
	int dutyType;
	/**
	 * Maps user number to user name; filled by LoadUserInfo and handed to the list adapter.
	 */
	HashMap<Integer, String> userNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparet_activity_layout);
		headView = (DetailHeadView) findViewById(R.id.headView);
		headView.setRightText("下属考勤详情");
		headView.hideCommentLayout();
		Intent intent = getIntent();
		ids = intent.getStringExtra("ids");
		if (intent.hasExtra("month")) {
			monthOrDate = intent.getStringExtra("month");
			queryMode = 1;
		} else {
			// In day mode the header keeps its default text, because LoadUserInfo changes it only
			// in month mode.
			monthOrDate = intent.getStringExtra("date");
		}
		userNames = new HashMap<Integer, String>();
		if (intent.hasExtra("dutyId")) {
			dutyId = intent.getStringExtra("dutyId");
			dutyType = intent.getIntExtra("dutyType", 0);
		}
		time = intent.getStringExtra("time");
		checkInfos = new ArrayList<CheckInfo>();
		// Started last so that every field the task reads has already been set.
		new CheckDetailListActivity$LoadUserInfo(this, this, ids).execute();
	}

}
