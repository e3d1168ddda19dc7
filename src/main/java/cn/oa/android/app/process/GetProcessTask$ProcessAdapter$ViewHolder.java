/*
 * Caches the name and remark TextViews of one process row; the adapter stores it as the row view's
 * tag so the row can be reused.
 */
package cn.oa.android.app.process;

import android.widget.TextView;

final class GetProcessTask$ProcessAdapter$ViewHolder {
    TextView nameView;
    TextView remarkView;

    GetProcessTask$ProcessAdapter$ViewHolder(GetProcessTask$ProcessAdapter adapter) {
        this.adapter = adapter;
       
    }

	final GetProcessTask$ProcessAdapter adapter;
}
