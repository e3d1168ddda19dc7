/*
 * Shows an upgrade prompt and drives the download and install of a new package. onCreate builds a
 * dialog whose positive button starts the download through UpdateClickListener and whose negative
 * button exits. When the isForceUpdate extra is 1, the text changes and neither back nor an
 * outside touch can dismiss the dialog. download shows the progress dialog prepared by the
 * listener and starts a DownloadThread, whose completion and failure callbacks post their work
 * back through handler. installApk opens the system installer only for an archive whose package
 * name matches this app.
 */
package cn.oa.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.File;

public class UpGradeActivity extends BaseActivity {

	String url;
	/**
	 * Path that installApk checks and installs; if it is null, installApk does nothing.
	 */
	String apkUrl;
	String apkPath;
	MainApp mainApp ;
	public ProgressDialog progressDialog;
	ProgressBar progressBar;
	File apkFile;
	/**
	 * Set true by the upgrade button and false by the cancel button; failure callbacks arriving
	 * while it is false are ignored.
	 */
	boolean downloading;
	/**
	 * Created during construction on the UI thread, so runnables posted from the download thread
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	private int forceUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainApp = (MainApp) getApplication();
		url = getIntent().getStringExtra("url");
		
		forceUpdate = getIntent().getIntExtra("isForceUpdate", 0);
		String negative_content = "取消";
		String positive_content = "发现新版本，请更新";
		if (forceUpdate == 1) {
			positive_content = "您的版本过低，请更新后使用";
			negative_content = "退出";
		} 
		Dialog alertDialog = new AlertDialog.Builder(this)
		.setTitle("升级提醒")
		.setMessage(positive_content)
		.setPositiveButton("升级", new UpdateClickListener(this,forceUpdate))
		.setNegativeButton(negative_content, new NegativeClickListener(this,forceUpdate))
		.create();
		alertDialog.setCanceledOnTouchOutside(false);
		if (forceUpdate == 1) {
			alertDialog.setCancelable(false);
		}
		alertDialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}
	/**
	 * 下载新版本
	 * 
	 * @param url
	 */
	final void download(String url) {
		// progressDialog must already exist, as UpdateClickListener ensures before calling this.
		progressDialog.show();
		new DownloadThread(this,url).start();
	}

	final void onDownloadComplete() {
		// Called from the download thread; posting moves the dialog and activity work onto the UI
		// thread.
		handler.post(new PostDownloadRunnable(this));
	}

	/**
	 * 下载失败：提示后关闭进度框，未取消时像升级对话框的取消（退出）按钮一样退出
	 */
	final void onDownloadFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!downloading) {
					return;
				}
				Toast.makeText(UpGradeActivity.this, "无法下载", Toast.LENGTH_SHORT).show();
				new NegativeClickListener(UpGradeActivity.this, forceUpdate).onClick(progressDialog, 0);
			}
		});
	}

	final void installApk() {
		if (!isOwnPackageArchive(apkUrl)) {
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkUrl)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private boolean isOwnPackageArchive(String path) {
		if (path == null) {
			return false;
		}
		// A missing file or an unreadable archive gives null, which rejects the install.
		PackageInfo archive = getPackageManager().getPackageArchiveInfo(path, 0);
		return archive != null && getPackageName().equals(archive.packageName);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key closes the screen before the normal key handling runs.
		finish();
		return super.onKeyDown(keyCode, event);
	}
}
