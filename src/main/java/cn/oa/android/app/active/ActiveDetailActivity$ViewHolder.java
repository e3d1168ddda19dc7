/*
 * Holds one list row's avatar ImageView and name TextView so a recycled row can be rebound without
 * new view lookups.
 */
package cn.oa.android.app.active;

import android.widget.ImageView;
import android.widget.TextView;

public final class ActiveDetailActivity$ViewHolder {
	public ImageView avatarView;
	public TextView nameView;
	final ActiveDetailActivity activity;
	public ActiveDetailActivity$ViewHolder(ActiveDetailActivity detailActivity)
	  {
	   activity = detailActivity;
	  }
}
