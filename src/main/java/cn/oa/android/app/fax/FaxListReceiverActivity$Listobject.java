/*
 * View holder for one fax row; MyAdapter fills these widgets once per inflated row and keeps the
 * holder as the row's tag.
 */
package cn.oa.android.app.fax;

import android.widget.ImageView;
import android.widget.TextView;

/** 列表项的视图缓存 */
public final class FaxListReceiverActivity$Listobject {
	public TextView title;
	public ImageView icon;
	public TextView time;
	public TextView status;

	final FaxListReceiverActivity activity;

	public FaxListReceiverActivity$Listobject(FaxListReceiverActivity activity) {
		this.activity = activity;
	}
}
