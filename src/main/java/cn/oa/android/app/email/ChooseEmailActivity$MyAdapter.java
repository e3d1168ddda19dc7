package cn.oa.android.app.email;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.types.EmailAddressInfo;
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
		View convertView = activity.inflater.inflate(2130903169, null);
		convertView.setBackgroundResource(Skin.listItemBackground);
		ImageView icon = (ImageView)convertView.findViewById(2131231295);
		TextView count = (TextView)convertView.findViewById(2131231296);
		TextView sendAdress = (TextView)convertView.findViewById(2131230880);
		EmailAddressInfo info = (EmailAddressInfo)activity.emails.get(position);
		sendAdress.setText(info.getAdress());
		if (activity.action == 1){
			icon.setImageResource(2130837533);
			count.setVisibility(View.VISIBLE);
			count.setText((CharSequence)activity.nameCountMap.get(info.getAdress()));
		}else if (activity.action == 2){
			icon.setImageResource(2130838578);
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
