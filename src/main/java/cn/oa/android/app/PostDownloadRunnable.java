/*
 * Runs on the UI thread after a download completes. It closes the progress dialog, marks update
 * info for showing, closes the screen and opens the installer.
 */
package cn.oa.android.app;

import cn.oa.android.app.login.LoginConfig;

class PostDownloadRunnable implements Runnable {
	
	final UpGradeActivity activity;
	
	PostDownloadRunnable(UpGradeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.progressDialog.cancel();
		LoginConfig.setShowUpdateInfo(activity, true);
		activity.finish();
		activity.installApk();
	}
	
}
