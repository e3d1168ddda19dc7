/*
 * Long-press handler for a grid tile. It opens the delete dialog only for person tiles, never for
 * the add tile.
 */
package cn.oa.android.app.colleague;

import android.view.View;
import android.widget.AdapterView;

class ColleagueCommonActivity$5 implements AdapterView.OnItemLongClickListener {
	final ColleagueCommonActivity activity;
	private final ColleagueCommonActivity$ViewHolder holder;

	ColleagueCommonActivity$5(ColleagueCommonActivity activity, ColleagueCommonActivity$ViewHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (holder.users.get(position).showType != 1) {
			ColleagueCommonActivity.showDeleteDialog(activity, position);
		}
		// The handler returns false, so the long press is not reported as consumed.
		return false;
	}
}
