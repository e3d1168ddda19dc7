/*
 * Caches one row's name view together with its owning activity for row reuse.
 */
package cn.oa.android.app.filecabinet;

import android.widget.TextView;

/**
 * Holds a row's name view.
 */
final class SearchFileActivity$ViewHolder {
    TextView nameText;
    final SearchFileActivity activity;

    SearchFileActivity$ViewHolder(SearchFileActivity activity)
    {
        this.activity = activity;
    }
}
