/*
 * Holds one row's name view and divider so CreateAdapter rebinds recycled rows without lookups.
 */
package cn.oa.android.app.official;

import android.view.View;
import android.widget.TextView;

final class ViewHolder {
	final CreateAdapter adapter;

	ViewHolder(CreateAdapter adapter) {
		this.adapter = adapter;
	}

	TextView nameView;
	View divider;
}
