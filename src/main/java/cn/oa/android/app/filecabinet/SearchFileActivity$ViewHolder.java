package cn.oa.android.app.filecabinet;

import android.widget.TextView;

/**
 * Holds a row's name view. The byte argument to its constructor is ignored.
 */
final class SearchFileActivity$ViewHolder {
    TextView nameText;
    final SearchFileActivity activity;

    private SearchFileActivity$ViewHolder(SearchFileActivity activity)
    {
        this.activity = activity;
    }

    SearchFileActivity$ViewHolder(SearchFileActivity activity, byte unused)
    {
        this(activity);
    }
}
