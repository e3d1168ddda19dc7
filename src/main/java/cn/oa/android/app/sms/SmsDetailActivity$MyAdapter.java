/*
 * Supplies the rows of the recipient list, each showing one recipient's name and phone number, and
 * reuses inflated rows through a view holder kept in the row's tag. The activity gives it a
 * recipient group when it is built and calls setRecipients after loading so the list redraws.
 */
package cn.oa.android.app.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.SmsUserInfo;
import cn.oa.android.app.R;

class SmsDetailActivity$MyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Every count and row lookup reads this group, so it must not be null.
	 */
	Group<SmsUserInfo> recipients;
	final SmsDetailActivity activity;

	public SmsDetailActivity$MyAdapter(SmsDetailActivity activity,
			Context context, Group recipients) {
		this.activity = activity;
		this.context = context;
		this.recipients = recipients;
		this.inflater = LayoutInflater.from(this.context);
	}

	static void setRecipients(SmsDetailActivity$MyAdapter adapter,
			Group<SmsUserInfo> recipients) {
		// Replacing the group alone does not redraw the list; the change notification below does.
		adapter.recipients = recipients;
		adapter.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return recipients.size();
	}

	@Override
	public Object getItem(int position) {
		return recipients.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the items carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmsDetailActivity$ViewHolder holder;
		// A new row is inflated and its two text views are cached in a holder on the tag. A
		// recycled row reuses that holder instead of searching its views again.
		if (convertView == null) {
			holder =new SmsDetailActivity$ViewHolder();
			convertView = inflater.inflate(R.layout.sms_detail_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.sms_detail_item_name);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.sms_detail_item_phone);
			convertView.setTag(holder);
		} else {
			holder = (SmsDetailActivity$ViewHolder) convertView.getTag();
		}

		SmsUserInfo userInfo = recipients.get(position);
		holder.nameView.setText(userInfo.getName());
		holder.phoneView.setText(userInfo.getPhonenumber());

		return convertView;
	}

}
