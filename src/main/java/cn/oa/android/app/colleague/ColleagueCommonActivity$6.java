/*
 * Confirm button of the delete dialog. It removes the tile at the captured grid position and
 * rebuilds the current tab's comma-separated numbers from the remaining person tiles. It then
 * stores the string in the tab's field and saves it to the server. For example, [add, 12, 34] with
 * position 1 removed leaves [add, 34]: the count shows 1 and "34" is saved.
 */
package cn.oa.android.app.colleague;

import android.content.DialogInterface;

import cn.oa.android.api.types.UserInfo;

class ColleagueCommonActivity$6 implements
		DialogInterface.OnClickListener {
	final ColleagueCommonActivity activity;
	private final int position;

	ColleagueCommonActivity$6(
			ColleagueCommonActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ColleagueCommonActivity$ViewHolder holder = activity.getCurrentHolder();
		holder.users.remove(position);
		holder.adapter.notifyDataSetChanged();
		String userNos;
		if (activity.currentPosition == 0)
			userNos = activity.directUserNos;
		else
			userNos = activity.indirectUserNos;
		// tileCount counts the add tile too, so more than 1 means at least one person remains.
		int tileCount = holder.users.size();
		if (tileCount > 1) {
			holder.countView.setText("\u5171" + (tileCount - 1) + "\u4EBA");
			StringBuilder builder = new StringBuilder();
			// The loop starts at 1 to skip the add tile, which is always at index 0.
			for (int j = 1; j < tileCount; j++) {
				UserInfo user = holder.users.get(j);
				builder.append(user.userNo + ",");
			}

			builder.deleteCharAt(builder.length() - 1);
			userNos = builder.toString();
		} else {
			userNos = "";
			holder.countView.setText("");
		}
		if (activity.currentPosition == 0)
			activity.directUserNos = userNos;
		else
			activity.indirectUserNos = userNos;
		ColleagueCommonActivity.saveUserNos(activity, userNos);
	}
}
