/*
 * Main-thread receiver for the outcome codes from DownloadThread. Code 0 shows a dialog with the
 * saved path, and 1 opens a preview of the file. Code 2 stops the progress updater, cancels the
 * notification and shows a toast.
 */
package cn.oa.android.app;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.oa.android.app.filecabinet.AddUtils;

 class ProgressHandler extends Handler {

	final LoadFileFromIntenet loader;

	ProgressHandler(LoadFileFromIntenet lf) {
		loader = lf;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// This cleanup runs even when the activity is gone, so a failed download's notification is
		// cancelled regardless.
		if (msg.what == 2) {// 下载失败：停止更新进度，取消通知
			removeCallbacks(loader.progressUpdater);
			loader.cancelNotification();
		}
		// The UI step is skipped when the activity is null or finishing, so no dialog or toast
		// targets a closing window.
		if (loader.activity != null && !loader.activity.isFinishing()) {
			if (msg.what == 0) {
				new AlertDialog.Builder(loader.activity).setTitle("下载完成")
						.setMessage("下载路径:" + loader.filePath)
						.setNegativeButton("我知道了", null).show();
			} else if (msg.what == 1) {
				AddUtils.goToPreView(loader.filePath, loader.fileName,
						loader.activity);
			} else if (msg.what == 2) {
				Toast.makeText(loader.activity, "无法下载", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
