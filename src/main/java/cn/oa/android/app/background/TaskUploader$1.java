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
		// what 1 carries a percent in arg1, and what 2 carries the server reply to a sent block.
		if (msg.what == 1) {
			uploader.ratio = msg.arg1;
			uploader.updateProgress(msg.arg1);
		} else if (msg.what == 2) {
			uploader.updateQueue((String) msg.obj);
		}
	}

}
