/*
 * Adapter that renders the activity's shared faxList, reading it directly so rows added by the
 * fetch task appear after notifyDataSetChanged. getView inflates a row only when no recycled view
 * is passed in, caching its widgets in a Listobject tag. On every call it then reapplies the skin
 * colors and sizes and the fax's title, time and status, so a recycled row never keeps another
 * fax's values.
 */
package cn.oa.android.app.fax;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.types.FaxInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

public class FaxListReceiverActivity$MyAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	final FaxListReceiverActivity activity;

	public FaxListReceiverActivity$MyAdapter(FaxListReceiverActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Counts fax rows only; the footer added with addFooterView lies outside this adapter.
		return activity.faxList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaxInfo fax = activity.faxList.get(position);
		FaxListReceiverActivity$Listobject listobject;
		View v = convertView;
		if (v == null) {
			listobject = new FaxListReceiverActivity$Listobject(activity);
			v = inflater.inflate(R.layout.fax_list_item, null);
			v.setBackgroundResource(Skin.listItemBackground);
			listobject.title = (TextView) v.findViewById(R.id.fax_title);
			listobject.time = (TextView) v.findViewById(R.id.fax_time);
			listobject.status = (TextView) v
					.findViewById(R.id.fax_sender_status);
			listobject.status.setTextSize(Skin.smallTextSize);
			listobject.icon = (ImageView) v
					.findViewById(R.id.jpim_item_icon);
			v.setTag(listobject);
		} else {
			listobject = (FaxListReceiverActivity$Listobject) v.getTag();
		}

		listobject.title.setTextColor(Skin.titleTextColor);
		listobject.title.setTextSize(Skin.titleTextSize);

		listobject.time.setTextColor(Skin.subTextColor);
		listobject.time.setTextSize(Skin.smallTextSize);
		// Only an exact empty string gets the placeholder text meaning "no subject".
		if (fax.getTitle().equals("")) {
			listobject.title.setText("无主题");
		} else {
			listobject.title.setText(fax.getTitle());
		}
		listobject.time.setText(fax.getCreatetime());
		// Status is parsed as an integer: 0 shows sent, 1 shows failed, and any other number shows
		// waiting. A non-numeric status makes Integer.parseInt throw NumberFormatException.
		if (Integer.parseInt(fax.getStatus())==0) {
			listobject.status.setText("发送成功");
			listobject.status.setTextColor(Color.rgb(0x81, 0x81, 0x83)); // 818183
		} else if (Integer.parseInt(fax.getStatus())==1) {
			listobject.status.setText("发送失败");
			listobject.status.setTextColor(Color.rgb(0x81, 0x81, 0x83)); // 818183
		} else {
			listobject.status.setText("等待发送");
			listobject.status.setTextColor(Color.rgb(0x81, 0x81, 0x83));
		}
		// Every row gets the same icon, whatever its read state.
		listobject.icon.setImageResource(R.drawable.icon_fax_open);

		return v;
	}

}
