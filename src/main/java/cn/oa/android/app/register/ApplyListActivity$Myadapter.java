/*
 * Shows one list built from two sources. Pending requests from the server (joinMessages) come
 * first, followed by handled requests read from the local table (localMessages). getView reuses
 * row views through ListHolder and picks the item by offset. A status-0 row shows agree and refuse
 * buttons; any other status shows an icon and text. The button listeners start DealApplyTask,
 * whose callbacks change both lists and dealingStates and then call notifyDataSetChanged.
 */
package cn.oa.android.app.register;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.types.JoinMessageInfo;
import cn.oa.android.app.widget.Skin;

class ApplyListActivity$Myadapter extends BaseAdapter {

	final ApplyListActivity activity;

	ApplyListActivity$Myadapter(ApplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Both lists must be non-null before the adapter is attached. For example, 2 pending and 3
		// stored requests give 5 rows.
		return activity.joinMessages.size() + activity.localMessages.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; getView reads the lists directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ApplyListActivity$ListHolder holder;
		if (convertView == null) {
			holder = new ApplyListActivity$ListHolder(activity);
			convertView = activity.inflater.inflate(cn.oa.android.app.R.layout.applylistitem, null);
			holder.titleView = (TextView) convertView.findViewById(cn.oa.android.app.R.id.title);
			holder.timeView = (TextView) convertView.findViewById(cn.oa.android.app.R.id.time);
			holder.timeView.setTextSize(Skin.timeTextSize);
			holder.contentView = (TextView) convertView
					.findViewById(cn.oa.android.app.R.id.content);
			holder.agreeButton = (Button) convertView
					.findViewById(cn.oa.android.app.R.id.btnAgree);
			holder.refuseButton = (Button) convertView
					.findViewById(cn.oa.android.app.R.id.btnRefuse);
			holder.buttonLayout = (RelativeLayout) convertView
					.findViewById(cn.oa.android.app.R.id.btnLayout);
			holder.statusLayout = (RelativeLayout) convertView
					.findViewById(cn.oa.android.app.R.id.statusLayout);
			holder.statusText = (TextView) convertView
					.findViewById(cn.oa.android.app.R.id.statusText);
			holder.statusIcon = (ImageView) convertView
					.findViewById(cn.oa.android.app.R.id.statusIcon);
			convertView.setTag(holder);
		} else {
			holder = (ApplyListActivity$ListHolder) convertView.getTag();
		}
		JoinMessageInfo info;
		// Positions past the pending rows are offset into the stored list. For example, with 2
		// pending rows, position 3 reads localMessages index 1.
		if (position < activity.joinMessages.size())
			info = activity.joinMessages.get(position);
		else
			info = activity.localMessages.get(position - activity.joinMessages.size());
		holder.titleView.setText(Html.fromHtml(info.getTitle()));
		// Takes characters 5 through 9 of createtime, so the string must be at least 10 long. A
		// value shaped like "yyyy-MM-dd HH:mm" gives "MM-dd".
		holder.timeView.setText(info.getCreatetime().substring(5, 10));
		holder.contentView.setText(info.getContent());
		// Status 0 is pending. Listeners are attached again on every bind because a recycled row
		// may still hold another position's listeners.
		if (info.getStatus() == 0) {
			holder.buttonLayout.setVisibility(View.VISIBLE);
			holder.statusLayout.setVisibility(View.GONE);
			holder.agreeButton.setBackgroundResource(cn.oa.android.app.R.drawable.agree);
			holder.agreeButton
					.setOnTouchListener(new ApplyListActivity$Myadapter$1(this));
			holder.agreeButton.setOnClickListener(new ApplyListActivity$Myadapter$2(this, position, info));
			holder.refuseButton.setBackgroundResource(cn.oa.android.app.R.drawable.refuse);
			holder.refuseButton
					.setOnTouchListener(new ApplyListActivity$Myadapter$3(this));
			holder.refuseButton.setOnClickListener(new ApplyListActivity$Myadapter$4(this, position, info));
			// dealingStates is keyed by position. A missing entry (never tapped) or true enables
			// the buttons. The false set in onPreExecute disables them until onPostExecute runs.
			if (activity.dealingStates.get(position) == null
					|| activity.dealingStates.get(position)) {
				holder.agreeButton.setEnabled(true);
				holder.refuseButton.setEnabled(true);
			} else {
				holder.agreeButton.setEnabled(false);
				holder.refuseButton.setEnabled(false);
			}
		} else {
			// Status 1 shows agreed and status 3 shows the stored failure text. Any other value,
			// such as 2, shows refused.
			if (info.getStatus() == 1) {
				holder.buttonLayout.setVisibility(View.GONE);
				holder.statusLayout.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(cn.oa.android.app.R.drawable.agreed);
				holder.statusText.setText("已同意");
			} else if(info.getStatus() == 3) {
				holder.buttonLayout.setVisibility(View.GONE);
				holder.statusLayout.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(cn.oa.android.app.R.drawable.agree_failed);
				holder.statusText.setText(info.getMsg());
			} else {
				holder.buttonLayout.setVisibility(View.GONE);
				holder.statusLayout.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(cn.oa.android.app.R.drawable.refused);
				holder.statusText.setText("已拒绝");
			}
		}
		return convertView;
	}
}
