package cn.oa.android.app.colleague;

import cn.oa.android.api.HttpCallBack;

/**
 * Callback for the department download started when no local department data exists.
 */
class SelectByDepActivity$1 extends HttpCallBack {

	final SelectByDepActivity fragment;

	SelectByDepActivity$1(SelectByDepActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Object obj, boolean failed, String msg) {
		// After a successful download, drop the dialog and build the tree from local data unless
		// the activity is closing. A failed download leaves the dialog up and builds nothing.
		if (!failed) {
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
