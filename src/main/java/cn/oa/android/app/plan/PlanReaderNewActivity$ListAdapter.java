/*
 * Supplies the cells of one colleague grid. Each cell shows the avatar and name of the user whose
 * id is at that position in the id list it was given. A name comes from the column's own user map
 * or, when that map lacks the id, from the activity's first map, which fetchUserInfos fills for
 * every column. The cell count is set from outside through setCount, so only ids already loaded
 * are shown until a loader raises it.
 */
package cn.oa.android.app.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.Skin;

import java.util.ArrayList;
import java.util.HashMap;

class PlanReaderNewActivity$ListAdapter extends BaseAdapter {
	/**
	 * The owning activity; its first user map, bitmap loader and app are read while cells are
	 * built.
	 */
	final PlanReaderNewActivity activity;
	LayoutInflater inflater;
	String inflaterService = "layout_inflater";
	ArrayList<Integer> userIds;
	HashMap<Integer, UserInfo> userMap;
	/**
	 * Number of cells reported to the grid; kept apart from the id list size so ids whose details
	 * are not loaded yet stay off screen.
	 */
	private int count;

	public final void setCount(int count) {
		this.count = count;
	}

	public PlanReaderNewActivity$ListAdapter(PlanReaderNewActivity activity, Context context, HashMap<Integer, UserInfo> map, ArrayList<Integer> userIds) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) context.getSystemService(inflaterService);
		this.userMap = map;
		this.userIds = userIds;
	}

	/**
	 * Finds the user for a cell: the id comes from the id list, then the column's map is tried,
	 * with the activity's first map as fallback. Returns null when the column map is null or
	 * neither map knows the id.
	 */
	private UserInfo getUserInfo(int position) {
		if (position < 0 || position > userIds.size()) {
			try {
				throw new Exception("out of list size");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (userMap == null) {
			return null;
		}
		int userId = userIds.get(position);
		// Ids resolved from the server land only in the activity's first map, so columns two to
		// four find them through this fallback.
		if (!userMap.containsKey(userId) && activity.userMap1.containsKey(userId)) {
			return activity.userMap1.get(userId);
		}
		return userMap.get(userIds.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanReaderNewActivity$ViewHolder holder;
		// The grid recycles cell views; the holder kept in the tag spares repeated findViewById
		// calls on reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.colleague_list_item, null);
			holder = new PlanReaderNewActivity$ViewHolder();
			holder.avatarView = (HeadImageView) convertView.findViewById(R.id.imageView);
			// The mask drawable is laid over the avatar image.
			holder.avatarView.setOverlayBackground(R.drawable.department_mask);
			holder.nameView = (TextView) convertView.findViewById(R.id.text);
			holder.divider = convertView.findViewById(R.id.tv_divider);
			convertView.setTag(holder);
		} else {
			holder = (PlanReaderNewActivity$ViewHolder) convertView.getTag();
		}
		UserInfo info = getUserInfo(position);
		if (info != null) {
			int userId = info.getUserNo();
			// An empty URL means no avatar is available, so the default drawable is shown instead
			// of starting a load.
			String avatarUrl = UserInfo.getSmallAvatarUri(activity.app.getApiUrl(), userId);
			if (!avatarUrl.equals("")) {
				activity.bitmapLoader.display(holder.avatarView.getImageView(), avatarUrl);
			} else {
				holder.avatarView.setImageBackground(R.drawable.left_default_design);
			}
			holder.nameView.setText(info.getUserName());
			holder.nameView.setTextColor(Skin.textColor);
			// The divider is hidden at positions 3, 7, 11 and so on and shown elsewhere. For
			// example, position 3 gives 4 % 4 = 0, so it is hidden, and position 5 gives 6 % 4 =
			// 2, so it is shown.
			if (position == 0 || (position + 1) % 4 != 0 ) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return getUserInfo(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position also serves as the row id.
		return position;
	}

}
