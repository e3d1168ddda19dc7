/*
 * Handles the cancel button of the download progress dialog. It hides the dialog and clears the
 * downloading flag, then exits every activity under a forced update or only the upgrade screen
 * otherwise.
 */
package cn.oa.android.app;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final UpdateClickListener owner;
	private final int forceUpdate;
	
	CancelDownloadListener(UpdateClickListener owner,int forceUpdate){
		this.owner = owner;
		this.forceUpdate = forceUpdate;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.progressDialog.dismiss();
		// With the flag cleared, a later failure callback from the download returns without
		// acting.
		owner.activity.downloading = false;
		if (forceUpdate == 1) {
			owner.activity.mainApp.finishAllActivities();
		} else {
			owner.activity.finish();
		}
	}
}
