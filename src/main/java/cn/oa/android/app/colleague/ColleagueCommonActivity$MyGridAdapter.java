/*
 * Draws one tab's grid from the Group it is given. The activity passes the same list object held
 * in the page's ViewHolder, so edits to holder.users appear after notifyDataSetChanged. A tile
 * with showType 1 is the add button. Every other tile is a person whose avatar is loaded by user
 * number.
 */
package cn.oa.android.app.colleague;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.HeadImageView;

class ColleagueCommonActivity$MyGridAdapter extends BaseAdapter {
	
	Group<UserInfo> data;
	final ColleagueCommonActivity activity;
	
	ColleagueCommonActivity$MyGridAdapter( ColleagueCommonActivity activity) {
		this.activity = activity;
	}

	public final void setData(Group<UserInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// data must be set first. onCreate calls setData before attaching the adapter to the grid.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	private UserInfo getUser(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0. Callers use the position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColleagueCommonActivity$MyGridAdapter$GridHodler holder;
		if(convertView==null){
			holder=new ColleagueCommonActivity$MyGridAdapter$GridHodler(this);
			convertView=activity.inflater.inflate(R.layout.my_group_gridview_item, null);
			holder.avatarView=(HeadImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nameView=(TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else holder= (ColleagueCommonActivity$MyGridAdapter$GridHodler) convertView.getTag();
		UserInfo user=getUser(position);
		if(user.showType==1){
			holder.avatarView.setImageBackground(R.drawable.gn_ic_dept);
			// A 0 overlay clears the frame, so the add tile shows only the icon.
			holder.avatarView.setOverlayBackground(0);
		}else{
			// The backgrounds are reset because a recycled cell may have last shown the add tile's
			// icon and overlay.
			holder.avatarView.resetBackgrounds();
			activity.bitmapLoader.display(holder.avatarView.getImageView(), UserInfo.getAvatarUri(activity.app.getApiUrl(), user.userNo));
		}
		holder.nameView.setText(user.userName);
		return convertView;
	}

}
