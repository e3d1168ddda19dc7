package cn.oa.android.app.colleague;

import cn.oa.android.api.HttpCallBack;

class ColleagueCommonActivity$8 extends HttpCallBack {
	final ColleagueCommonActivity activity;

	ColleagueCommonActivity$8(ColleagueCommonActivity colleaguecommonactivity) {
		activity = colleaguecommonactivity;
	}

	@Override
	public final void onResult(Object obj, boolean isCache, String msg) {
		// Success is silent. The message is shown only for a cached result and only while the
		// screen is still open.
		if (!activity.isFinishing() && isCache)
			activity.showShortToast(msg);
	}

	@Override
	public final void onFailure() {
	}
}
