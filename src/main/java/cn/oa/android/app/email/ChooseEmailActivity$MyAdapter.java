/*
 * Supplies the rows of the address list straight from the activity's emails field. Replacing that
 * list and calling notifyDataSetChanged is enough to refresh it.
 */
package cn.oa.android.app.email;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

class ChooseEmailActivity$MyAdapter extends BaseAdapter {

	@Override
	public int getCount(){
		return activity.emails.size();
	}

	@Override
	public Object getItem(int position){
		return null;
	}

	@Override
	public long getItemId(int position){
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent){
		// A fresh row is inflated on every call; the recycled view passed in is not reused.
		View convertView = activity.inflater.inflate(R.layout.email_account_item, null);
		convertView.setBackgroundResource(Skin.listItemBackground);
		ImageView icon = (ImageView)convertView.findViewById(R.id.item_image);
		TextView count = (TextView)convertView.findViewById(R.id.item_count);
		TextView sendAdress = (TextView)convertView.findViewById(R.id.item_label);
		// Row data is taken from activity.emails by position rather than through getItem.
		EmailAddressInfo info = activity.emails.get(position);
		sendAdress.setText(info.getAdress());
		// Mode 1 shows the account icon and the unread count stored as a string in nameCountMap;
		// mode 2 shows an arrow and hides the count.
		if (activity.action == 1){
			icon.setImageResource(R.drawable.email_account_icon);
			count.setVisibility(View.VISIBLE);
			count.setText(activity.nameCountMap.get(info.getAdress()));
		}else if (activity.action == 2){
			icon.setImageResource(R.drawable.arrow_collapsed);
			count.setVisibility(View.GONE);
		}
		return convertView;
	}

	final ChooseEmailActivity activity;

	ChooseEmailActivity$MyAdapter(ChooseEmailActivity activity)
	{
		this.activity = activity;
	}

}
