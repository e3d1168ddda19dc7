package cn.oa.android.app;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import cn.oa.android.app.filecabinet.AddUtils;

 class ProgressHandler extends Handler {

	final LoadFileFromIntenet loader;

	ProgressHandler(LoadFileFromIntenet lf) {
		loader = lf;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (loader.activity != null && !loader.activity.isFinishing()) {
			if (msg.what == 0) {
				new AlertDialog.Builder(loader.activity).setTitle("下载完成")
						.setMessage("下载路径:" + loader.filePath)
						.setNegativeButton("我知道了", null).show();
			} else if (msg.what == 1) {
				AddUtils.goToPreView(loader.filePath, loader.fileName,
						loader.activity);
			}
		}
	}

}
