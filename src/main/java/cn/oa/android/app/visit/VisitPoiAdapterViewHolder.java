/*
 * Caches a row's name view so the adapter can reuse inflated rows.
 */
package cn.oa.android.app.visit;

import android.widget.TextView;

class VisitPoiAdapterViewHolder {
	final VisitPoiAdapter adapter;
	VisitPoiAdapterViewHolder(VisitPoiAdapter adapter) {this.adapter = adapter;}
	TextView nameView;
}
