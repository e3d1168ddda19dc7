// Stands in for afinal's AjaxCallBack, as this customised afinal takes it: an HttpCallBack whose result arrives in onSuccess.
package net.tsz.afinal.http;

import cn.oa.android.api.HttpCallBack;

public abstract class AjaxCallBack<T> extends HttpCallBack {

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(Object res, boolean isError, String msg) {
		if (!isError) {
			onSuccess((T) res);
		}
	}

	@Override
	public void onFailure() {
	}

	public void onSuccess(T t) {
	}
}
