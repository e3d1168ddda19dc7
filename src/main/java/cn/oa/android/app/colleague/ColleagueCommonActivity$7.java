/*
 * Cancel button of the delete dialog. It only dismisses the dialog and leaves the list and the
 * saved numbers untouched.
 */
package cn.oa.android.app.colleague;

import android.content.DialogInterface;

class ColleagueCommonActivity$7 implements
		DialogInterface.OnClickListener {
	final ColleagueCommonActivity activity;

	ColleagueCommonActivity$7(ColleagueCommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
