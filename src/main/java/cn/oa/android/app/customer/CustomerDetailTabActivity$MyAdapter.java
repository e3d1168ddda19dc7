/*
 * Adapter for the customer's visit list. It reads the owning activity's visitItems on every call
 * rather than keeping a copy, so updating that group and notifying the adapter updates the list.
 * Row views are reused when the list passes one in.
 */
package cn.oa.android.app.customer;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.api.types.VisitItem;
import cn.oa.android.app.R;

/**
 * 客户的拜访记录：主题、拜访人与时间
 */
class CustomerDetailTabActivity$MyAdapter extends BaseAdapter {
	final CustomerDetailTabActivity activity;

	CustomerDetailTabActivity$MyAdapter(CustomerDetailTabActivity activity) {
		this.activity = activity;
	}

	final VisitItem getVisitItem(int position) {
		return activity.visitItems.get(position);
	}

	@Override
	public int getCount() {
		// A null group counts as empty.
		return activity.visitItems == null ? 0 : activity.visitItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getVisitItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.customer_visit_item, null);
		}
		// visitCustomer may hold HTML; fromHtml().toString() strips the tags, and the info line
		// joins visitor and time with two spaces.
		VisitItem item = getVisitItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(Html.fromHtml(item.visitCustomer).toString());
		((TextView) convertView.findViewById(R.id.customer_visit_info)).setText(item.visitor + "  " + item.visitTime);
		return convertView;
	}
}
