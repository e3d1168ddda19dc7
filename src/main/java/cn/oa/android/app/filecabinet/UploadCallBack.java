/*
 * Passes asynchronous HTTP replies to the shared Uploader: a non-error, non-null result goes as a
 * String to handleResponse unless the upload was cancelled, and failures are dropped.
 */
package cn.oa.android.app.filecabinet;

import cn.oa.android.api.HttpCallBack;

class UploadCallBack extends HttpCallBack {
	final Uploader uploader;

	@Override
	public final void onFailure() {}

	@Override
	public final void onResult(Object result, boolean isError, String errstr)
	{
		if (uploader.cancelled)
		{
			return;
		}

		if (!isError && null != result) {
			String res = (String) result;
			uploader.handleResponse(res);
		}
	}

	UploadCallBack(Uploader uploader)
	{
		super();
		this.uploader = uploader;
	}
}
