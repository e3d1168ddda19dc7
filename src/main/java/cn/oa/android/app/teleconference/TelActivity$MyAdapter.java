/*
 * List adapter that draws each teleconference row from the owning activity's teleInfos, showing
 * its title and a formatted creation time.
 */
package cn.oa.android.app.teleconference;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.api.types.TelInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.StringUtil;

public class TelActivity$MyAdapter extends BaseAdapter {
	
	final TelActivity owner;
	private LayoutInflater inflater;
	public TelActivity$MyAdapter(TelActivity owner, Context context) {
		this.owner = owner;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Counts the activity's current teleInfos object. TelActivity.onCreate can replace that
		// object from the cache, and the count follows because the field is read on every call.
		return owner.teleInfos.size();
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
		TelActivity$Listobject listobject = null;
		
		// The holder is created once per inflated row and stored in the view's tag; recycled rows
		// get it back from there.
		if (convertView == null) {
			listobject= new TelActivity$Listobject(owner);
			convertView = inflater.inflate(R.layout.tel_list_item, null);
			convertView.setBackgroundResource(Skin.listItemBackground);

			listobject.titleView = (TextView)convertView.findViewById(R.id.list_item_title);
			listobject.timeView = (TextView)convertView.findViewById(R.id.list_item_time);
			
			convertView.setTag(listobject);
		}else {
			listobject= (TelActivity$Listobject) convertView.getTag();
		}
		// position indexes teleInfos directly, unlike the click handler, which subtracts one.
		TelInfo telInfo = owner.teleInfos.get(position);
		listobject.titleView.setText(telInfo.getTitle());
		String timeString = telInfo.getCreatetime();
		
		// The time text is set only when StringUtil.listTime returns a non-empty string.
		timeString = StringUtil.listTime(timeString);
		if (!TextUtils.isEmpty(timeString)) {
			listobject.timeView.setText(timeString);
		}
		return convertView;
	}
}
