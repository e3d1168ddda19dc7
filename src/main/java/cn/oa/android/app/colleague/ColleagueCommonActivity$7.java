package cn.oa.android.app.colleague;

import android.content.DialogInterface;

class ColleagueCommonActivity$7 implements
		DialogInterface.OnClickListener {
	final ColleagueCommonActivity activity;

	ColleagueCommonActivity$7(ColleagueCommonActivity colleaguecommonactivity) {
		activity = colleaguecommonactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// Cancel only closes the dialog; the list is unchanged.
		dialoginterface.dismiss();
	}
}
