package cn.oa.android.app.colleague;

import android.view.View;
import android.widget.AdapterView;

class ColleagueCommonActivity$5 implements AdapterView.OnItemLongClickListener {
	final ColleagueCommonActivity activity;
	private final ColleagueCommonActivity$ViewHolder holder;

	ColleagueCommonActivity$5(ColleagueCommonActivity colleaguecommonactivity, ColleagueCommonActivity$ViewHolder viewholder) {
		activity = colleaguecommonactivity;
		holder = viewholder;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int i, long l) {
		// The add tile cannot be deleted. Only user tiles offer the delete dialog. Returning false
		// marks the long click as not handled.
		if (holder.users.get(i).showType != 1) {
			ColleagueCommonActivity.showDeleteDialog(activity, i);
		}
		return false;
	}
}
