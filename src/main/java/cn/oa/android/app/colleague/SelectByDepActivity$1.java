package cn.oa.android.app.colleague;

import cn.oa.android.api.HttpCallBack;

/**
 * Callback for the department download started when no local department data exists.
 */
class SelectByDepActivity$1 extends HttpCallBack {

	final SelectByDepActivity fragment;

	SelectByDepActivity$1(SelectByDepActivity selectbydepactivity) {
		fragment = selectbydepactivity;
	}

	@Override
	public void onResult(Object obj, boolean success, String msg) {
		// On failure, drop the dialog and still build the tree from local data unless the activity
		// is closing.
		if (!success) {
			fragment.dismissProgress();
			if (!fragment.activity.isFinishing()) {
				fragment.nodes.clear();
				new SelectByDepActivity$LoadNodeIds(fragment, -1, 0, 0).execute();
			}
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFailure() {

	}

}
