/*
 * Adapter that draws the fragment's flattened node list, one row per node, with department rows
 * and person rows in two separate layouts. It reads nodes, mode, selectedIds and indentWidth
 * straight from the fragment and attaches fresh click listeners on every bind because rows are
 * recycled. findSubtreeEnd is used by the item click handler to find how many rows a collapse
 * removes.
 */
package cn.oa.android.app.process;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

/**
 * 部门列表
 *
 */
class DepartmentFragment$MyAdapter extends BaseAdapter {

	final DepartmentFragment fragment;
	
	DepartmentFragment$MyAdapter(DepartmentFragment fragment) {
		this.fragment = fragment;
	}

	public Object getItem(int position) {
		return getNode(position);
	}

	/**
	 * Rows are identified only by position; every id is 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Two view types keep recycled rows matching their layout. getItemViewType returns node.type,
	 * which must be 0 or 1 for this to hold.
	 */
	public int getViewTypeCount() {
		return 2;
	}
	public int getItemViewType(int position) {
		return fragment.nodes.get(position).type;
	}
	
	public int getCount() {
		return fragment.nodes.size();
	}

	private DepartmentFragment$Node getNode(int position) {
		return fragment.nodes.get(position);
	}

	/**
	 * Returns the index of the first node after position whose depth is at most depth, or the size
	 * when the subtree runs to the end. For example, depths [0,1,2,1,0] with position 1 and depth 1
	 * give 3.
	 */
	public final int findSubtreeEnd(int depth, int position) {
		int i = position + 1;
		int size = fragment.nodes.size();
		while (i < size) {
			DepartmentFragment$Node node = getNode(i);
			if (node.depth <= depth)
				return i;
			++i;
		}
		return fragment.nodes.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DepartmentFragment$Node node = getNode(position);
		DepartmentFragment$ViewHolder holder ;
		if (node.type==0) {//in department
			if (convertView == null) {
				convertView = fragment.inflater.inflate(R.layout.department_item, null);
				holder = new DepartmentFragment$ViewHolder(fragment);
				holder.icon = (ImageView) convertView.findViewById(R.id.department_icon);
				holder.title = (TextView) convertView.findViewById(R.id.department_title);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.department_check);
				// The checkbox is made visible here only in modes 0 and 1; in mode 2, department
				// rows keep the layout's own visibility.
				if (fragment.mode == 0 || fragment.mode==1) {
					holder.checkBox.setVisibility(View.VISIBLE);
				}
				convertView.setBackgroundResource(R.drawable.department_list_item_button_bg);
				convertView.setTag(holder);
			} else {
				holder = (DepartmentFragment$ViewHolder) convertView.getTag();
			}
			if (node.expanded) {					
				holder.icon.setImageResource(R.drawable.minus);
			} else {					
				holder.icon.setImageResource(R.drawable.plus);
			}
			Navigation nav = (Navigation) node.navigation;
			// The checked state is set in both branches, so nothing carries over from the recycled
			// row; the id is matched as a string against selectedIds.
			if(fragment.selectedIds.contains(""+nav.getIntId())){
					holder.checkBox.setChecked(true);
			}else holder.checkBox.setChecked(false);
			
			// Replaced on each bind so a recycled row never toggles the node it showed before.
			holder.checkBox.setOnClickListener(new DepartmentFragment$4(fragment, nav));
			holder.title.setText(nav.getTitle());
			// Left padding is indentWidth * (1 + 2 * depth): with indentWidth at 20 px, a depth-2
			// row gets 100 px.
			convertView.setPadding(fragment.indentWidth + fragment.indentWidth * 2 * node.depth, fragment.indentWidth, 0, fragment.indentWidth);
		} else {//in position
			if (convertView == null) {
				holder = new DepartmentFragment$ViewHolder(fragment);
				convertView = fragment.inflater.inflate(R.layout.auth_unit_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.auth_unit_item_title);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.auth_unit_item_checkbox);
				holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_person_icon, 0, 0, 0);
				convertView.setBackgroundResource(Skin.itemBackground);
				convertView.setTag(holder);
			} else {
				holder = (DepartmentFragment$ViewHolder) convertView.getTag();
			}
			final Navigation nav = (Navigation) node.navigation;
			holder.title.setText(nav.getTitle());
			if(fragment.selectedIds.contains(""+nav.getIntId())){
				holder.checkBox.setChecked(true);
			}else holder.checkBox.setChecked(false);
			holder.checkBox.setOnClickListener(new DepartmentFragment$2(fragment, nav));
			final CheckBox checkBox = holder.checkBox;
			// A click listener on the row view makes a tap anywhere on the row toggle the
			// checkbox.
			convertView.setOnClickListener(new DepartmentFragment$3(fragment, checkBox));
			convertView.setPadding(fragment.indentWidth + fragment.indentWidth * 2 * node.depth, 12, 0, 12);
		}
		
		return convertView;
	}
}
