/*
 * Handles the upgrade button. It marks the activity as downloading, picks where the package file
 * goes, builds the progress dialog with a cancel button, then starts the download. The dialog must
 * be assigned to the activity before download is called, because download shows it.
 */
package cn.oa.android.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ProgressBar;

import cn.oa.android.util.ExternalStorageUtil;

import java.io.File;

class UpdateClickListener implements DialogInterface.OnClickListener {
	final UpGradeActivity activity;
	private final int forceUpdate;
	
	UpdateClickListener(UpGradeActivity activity,int forceUpdate){
		this.activity = activity;
		this.forceUpdate = forceUpdate;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.downloading = true;
		// Uses external storage when present, otherwise a fixed path in the app's data directory;
		// apkPath is only the text shown to the user.
		if (ExternalStorageUtil.isSdcardExists()) {
			activity.apkFile = new File(
					Environment.getExternalStorageDirectory(),
					"OAcn.apk");
			activity.apkPath = "/sdcard/OAcn.apk";
		} else {
			activity.apkFile = new File(
					"/data/data/cn.oa.android.app/OAcn.apk");
			activity.apkPath = "/data/data/cn.oa.android.app/OAcn.apk";
		}
		activity.progressDialog = new ProgressDialog(activity);
		// Because it is not cancelable, back cannot hide it; the cancel button is the only way
		// out, and it also closes the screen.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setTitle("正在下载");
		activity.progressDialog.setMessage("请耐心等待..."+"\n安装文件路径:"+activity.apkPath);
		activity.progressBar = new ProgressBar(activity);
		activity.progressDialog.setView(activity.progressBar);
		activity.progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.progressDialog.setButton("取消下载",new CancelDownloadListener(this,forceUpdate));
		activity.download(activity.url);
	}
	
}
