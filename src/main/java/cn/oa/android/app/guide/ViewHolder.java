/*
 * Caches one guide page's six image views so that reused pages skip their lookups.
 */
package cn.oa.android.app.guide;

import android.widget.ImageView;

class ViewHolder {
	ImageView topLeft;
	ImageView topRight;
	ImageView center;
	ImageView bottomLeft;
	ImageView bottomCenter;
	ImageView bottomRight;
	final FlipAdapter adapter;
	ViewHolder(FlipAdapter adapter){
		this.adapter=adapter;
	}
}
