/*
 * Handles the upgrade dialog's negative button, and is reused after a failed download. It exits
 * every activity when forceUpdate is 1, otherwise only this screen.
 */
package cn.oa.android.app;

import android.content.DialogInterface;

 class NegativeClickListener implements DialogInterface.OnClickListener {

	final UpGradeActivity activity;
	private final int forceUpdate;
	
	NegativeClickListener(UpGradeActivity activity,int forceUpdate){
		this.activity = activity;
		this.forceUpdate = forceUpdate;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (forceUpdate == 1) {
			activity.mainApp.finishAllActivities();
		} else {
			activity.finish();
		}
	}

}
