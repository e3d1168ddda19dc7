package cn.oa.android.app.background;

import cn.oa.android.api.HttpCallBack;

class TaskUploader$2 extends HttpCallBack {
	final TaskUploader uploader;
	TaskUploader$2(TaskUploader uploader) {
		super();
		this.uploader = uploader;
	}

	@Override
	public final void onFailure() {

	}

	@Override
	public final void onResult(Object result, boolean error, String message) {
		// Replies after a cancel, errors and null results are dropped, so the upload chain stops
		// without any callback.
		if (uploader.cancelled) {
			return;
		}
		if (error || result == null) {
			// nothing
		} else {
			String msg = (String) result;
			uploader.panduan(msg);
		}
	}

}
