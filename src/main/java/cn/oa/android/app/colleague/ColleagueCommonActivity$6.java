package cn.oa.android.app.colleague;

import android.content.DialogInterface;

import cn.oa.android.api.types.UserInfo;

class ColleagueCommonActivity$6 implements
		DialogInterface.OnClickListener {
	final ColleagueCommonActivity activity;
	private final int position;

	ColleagueCommonActivity$6(
			ColleagueCommonActivity colleaguecommonactivity, int i) {
		activity = colleaguecommonactivity;
		position = i;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		ColleagueCommonActivity$ViewHolder holder = activity.getCurrentHolder();
		// position came from a long-pressed user tile, which is never the add tile at index 0.
		holder.users.remove(position);
		holder.adapter.notifyDataSetChanged();
		String s;
		if (activity.currentPosition == 0)
			s = activity.directUserNos;
		else
			s = activity.indirectUserNos;
		// i now counts the add tile too, so more than 1 means at least one person remains.
		i = holder.users.size();
		if (i > 1) {
			holder.countView.setText((new StringBuilder("\u5171")).append(i - 1)
					.append("\u4EBA").toString());
			StringBuilder stringbuilder = new StringBuilder();
			// Rebuilds the list from index 1, skipping the add tile. For example, users 12 and 15
			// give "12,15" once the trailing comma is removed.
			for (int j = 1; j < i; j++) {
				UserInfo userinfo = holder.users.get(j);
				stringbuilder.append((new StringBuilder(String
						.valueOf(userinfo.userNo))).append(",").toString());
			}

			stringbuilder.deleteCharAt(stringbuilder.length() - 1);
			s = stringbuilder.toString();
		} else {
			// When only the add tile is left, the saved list becomes empty and the count text is
			// cleared.
			s = "";
			holder.countView.setText("");
		}
		if (activity.currentPosition == 0)
			activity.directUserNos = s;
		else
			activity.indirectUserNos = s;
		// Saved even when empty, so removing the last person is stored too.
		ColleagueCommonActivity.saveUserNos(activity, s);
	}
}
