/*
 * Shows a list of UserInfo entries as rows inflated from the preview_item layout, each with an
 * avatar and the user's name. getView reuses recycled rows through a ViewHolder stored as the
 * view's tag, so findViewById runs only when a row is first inflated. The avatar URL is built from
 * the owning activity's API URL and the user's number, and handed to the activity's imageLoader.
 */
package cn.oa.android.app.active;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

class ActiveDetailActivity$ListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ActiveDetailActivity activity;
	
	private Group<UserInfo> users;
	
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position > users.size())
			try {
				throw new Exception("out of list size");
			} catch (Exception e) {
				e.printStackTrace();
			}
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ActiveDetailActivity$ViewHolder vh = null;
		// A null convertview means no recycled row is available, so a row is inflated and its
		// holder is attached as the tag; otherwise the cached holder is read back.
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.preview_item,
					null);
			vh = new ActiveDetailActivity$ViewHolder(activity);
			vh.avatarView = (ImageView) convertview
					.findViewById(R.id.item_icon);
			vh.nameView = (TextView) convertview
					.findViewById(R.id.item_joinname);
			convertview.setTag(vh);
		} else {
			vh = (ActiveDetailActivity$ViewHolder) convertview
					.getTag();
		}
		UserInfo ui = (UserInfo) getItem(position);
		int headId = ui.getUserNo();
		String url = UserInfo.getAvatarUri(activity.app.getApiUrl(),
				headId);
		// An empty avatar URL skips the imageLoader call, leaving whatever image the row already
		// shows.
		if (!url.equals("")) {
			activity.imageLoader
					.a(vh.avatarView, url);
		}

		vh.nameView.setText(ui.getUserName());
		vh.nameView.setTextSize(14);
		vh.nameView.setTextColor(Skin.TITLE_TEXT_COLOR);
		return convertview;
	}
	
}
