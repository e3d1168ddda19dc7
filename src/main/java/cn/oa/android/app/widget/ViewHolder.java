/*
 * Holds a popup row's label view so recycled rows skip lookups.
 */
package cn.oa.android.app.widget;

import android.widget.TextView;

final class ViewHolder {
	TextView textView;

	final PopupMenu menu;
	ViewHolder(PopupMenu menu) {
		this.menu=menu;
	}
}
