/*
 * Holds the views of one inflated list row. Myadapter.getView stores it as the row's tag and reads
 * it back when the row is recycled, so it skips repeated findViewById lookups.
 */
package cn.oa.android.app.register;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ApplyListActivity$ListHolder {
	TextView titleView, timeView, contentView, statusText;
	Button agreeButton, refuseButton;
	RelativeLayout buttonLayout, statusLayout;
	ImageView statusIcon;
	final ApplyListActivity activity;

	ApplyListActivity$ListHolder(ApplyListActivity activity) {
		this.activity = activity;
	}
}
