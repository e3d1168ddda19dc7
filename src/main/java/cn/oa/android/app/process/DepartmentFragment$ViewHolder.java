/*
 * Cached child views of one list row, stored as the row's tag; icon is filled only for department
 * rows.
 */
package cn.oa.android.app.process;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 同事信息列表项
 *
 */
final class DepartmentFragment$ViewHolder {
	
	final DepartmentFragment fragment;
	
	DepartmentFragment$ViewHolder(DepartmentFragment fragment) {
		this.fragment = fragment;
	}

	ImageView icon;
	TextView title;
	CheckBox checkBox;
}
