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
		// Replies after a cancel are dropped. An error or a null result fails the task.
		if (uploader.cancelled) {
			return;
		}
		if (error || result == null) {
			uploader.callBack.onResult(null, true, message);
		} else {
			String msg = (String) result;
			uploader.panduan(msg);
		}
	}

}
