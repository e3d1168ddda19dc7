package cn.oa.android.app.colleague;

import cn.oa.android.api.HttpCallBack;

class ColleagueCommonActivity$8 extends HttpCallBack {
	final ColleagueCommonActivity activity;

	ColleagueCommonActivity$8(ColleagueCommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object obj, boolean isError, String msg) {
		// Success is silent. The message is shown only for an error result and only while the
		// screen is still open.
		if (!activity.isFinishing() && isError)
			activity.showShortToast(msg);
	}

	@Override
	public final void onFailure() {
	}
}
