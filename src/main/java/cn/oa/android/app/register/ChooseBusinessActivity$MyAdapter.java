/*
 * Supplies the rows for one level of the business tree as the code list ids, taking names from
 * businessNames and arrow visibility from childCounts. loadChildren rebuilds ids for a parent
 * code, and callers call notifyDataSetChanged afterwards to redraw.
 */
package cn.oa.android.app.register;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.R;

import java.util.ArrayList;

// 适配器
class ChooseBusinessActivity$MyAdapter extends BaseAdapter {

	// 加载子行业
	public void loadChildren(int parentId) {
		ids = new ArrayList<String>();
		// Children of parent p run from p*100+1 upward. Parent 3 gives 301, 302 and so on,
		// stopping at the first missing code or before 401.
		int end = parentId * 100 + 101;
		int code = parentId * 100 + 1;
		do {
			if (code >= end)
				break;
			if (activity.businessNames.get(String.valueOf(code)) == null)
				break;
			ids.add(String.valueOf(code));
			code++;
		} while (true);
		// At the root, 1201 and 1301 are appended after the scanned top-level codes, whether or
		// not the scan found them.
		if (parentId == 0) {
			ids.add("1201");
			ids.add("1301");
		}
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The holder stored in the row's tag is reused, so the lookups run only when a row is
		// first inflated.
		ChooseBusinessActivity$ListHolder holder;
		if (view == null) {
			holder = new ChooseBusinessActivity$ListHolder(activity);
			view = activity.inflater.inflate(R.layout.choose_business_item,
					null);
			holder.nameView = (TextView) view
					.findViewById(R.id.businessName);
			holder.arrowView = (ImageView) view
					.findViewById(R.id.arrowImage);
			view.setTag(holder);
		} else {
			holder = (ChooseBusinessActivity$ListHolder) view.getTag();
		}
		holder.nameView
				.setText(activity.businessNames.get(ids.get(position)));
		// Rows with no children hide the arrow, and INVISIBLE keeps its space. Other rows show it.
		if (activity.childCounts.get(ids.get(position)) == 0)
			holder.arrowView.setVisibility(View.INVISIBLE);
		else
			holder.arrowView.setVisibility(View.VISIBLE);
		return view;
	}

	public ArrayList<String> ids;
	final ChooseBusinessActivity activity;

	public ChooseBusinessActivity$MyAdapter(ChooseBusinessActivity chooseActivity) {
		activity = chooseActivity;
		// Starts at the root level so the list shows top-level codes as soon as it is attached.
		loadChildren(0);
	}
}
