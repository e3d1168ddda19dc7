/*
 * Back-button listener for the new-case screen: it deletes the cached attachment pictures listed
 * in the activity's attachList, then closes the activity.
 */
package cn.oa.android.app.cases;

import android.view.View;

import cn.oa.android.util.FileUtils;

class NewCaseActivity$1 implements View.OnClickListener {
	final NewCaseActivity activity;

	NewCaseActivity$1(NewCaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FileUtils.deleteAttCachePic(activity.attachList);
		activity.finish();
	}
}
