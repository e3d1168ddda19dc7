package cn.oa.android.app.background;

import android.os.Handler;
import android.os.Message;

class TaskUploader$1 extends Handler {

	TaskUploader$1(TaskUploader uploader) {
		super();
		this.uploader = uploader;
	}

	final TaskUploader uploader;

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		// what 1 carries a percent in arg1, what 2 carries the server reply to a sent block, and
		// what 3 tells of a block that could not be sent, which fails the task unless it was cancelled.
		if (msg.what == 1) {
			uploader.ratio = msg.arg1;
			uploader.updateProgress(msg.arg1);
		} else if (msg.what == 2) {
			uploader.updateQueue((String) msg.obj);
		} else if (msg.what == 3 && !uploader.cancelled) {
			uploader.callBack.onResult(null, true, null);
		}
	}

}
