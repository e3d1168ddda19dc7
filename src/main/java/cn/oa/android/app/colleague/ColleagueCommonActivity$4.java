package cn.oa.android.app.colleague;

import android.view.View;
import android.widget.AdapterView;

class ColleagueCommonActivity$4 implements AdapterView.OnItemClickListener {
	final ColleagueCommonActivity activity;
	private final ColleagueCommonActivity$ViewHolder holder;

	ColleagueCommonActivity$4(ColleagueCommonActivity activity, ColleagueCommonActivity$ViewHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes holder.users. Only the add tile (showType 1) opens the picker; tapping a user
		// tile does nothing.
		if (holder.users.get(position).showType == 1) {//点击了增加按钮
			ColleagueCommonActivity.startSelectPeople(activity);
		}
	}
}
