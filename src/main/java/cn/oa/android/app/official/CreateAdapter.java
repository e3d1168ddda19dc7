/*
 * Shows each process entry as one text row, for the type-picker dialog in OfficialActivity.
 * getView inflates a row only when the list has none to recycle and keeps its views in a
 * ViewHolder stored as the row's tag. Every call then rebinds the name and text size and sets the
 * divider, because a recycled row carries over its previous state.
 */
package cn.oa.android.app.official;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.api.types.CaseprocessInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

class CreateAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Group<CaseprocessInfo> processes;
	final OfficialActivity activity;

	CreateAdapter(OfficialActivity activity, Group processes, Context context) {
		this.activity = activity;
		this.processes = processes;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return processes.size();
	}

	@Override
	public Object getItem(int position) {
		return getProcess(position);
	}

	/**
	 * No bounds check here, so position must lie in 0..getCount()-1 as the list supplies it.
	 */
	private CaseprocessInfo getProcess(int position) {
		return processes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes if the group's order or size changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Lookups and hiding the icon happen only at inflation; recycled rows reuse the tag's
		// views.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = this.inflater.inflate(R.layout.mood_items, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.moodName);
			convertView.findViewById(R.id.icon).setVisibility(View.GONE);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setBackgroundResource(Skin.itemBackground);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CaseprocessInfo item = this.getProcess(position);
		holder.nameView.setText(item.getProcessname());
		holder.nameView.setTextSize(Skin.itemTextSize);
		int last = this.getCount() - 1;
		// The last row hides its divider
		if (position == last) {
			// The divider is set in both branches because a recycled row may come from the last
			// position; with 3 rows, the view hidden at position 2 must be made visible again if
			// reused for position 0.
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
