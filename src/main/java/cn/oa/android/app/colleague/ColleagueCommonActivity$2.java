/*
 * Back-button handler. It reports result 99 to the caller only if the picker changed a selection,
 * then closes the screen.
 */
package cn.oa.android.app.colleague;

import android.view.View;

class ColleagueCommonActivity$2 implements
		View.OnClickListener {
	final ColleagueCommonActivity activity;

	ColleagueCommonActivity$2(ColleagueCommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.selectionChanged)
			activity.setResult(99);
		activity.finish();
	}
}
