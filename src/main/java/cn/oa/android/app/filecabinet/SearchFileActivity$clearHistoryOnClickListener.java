/*
 * Handles a clear-history tap by wiping the private search_history preferences and then refreshing
 * the activity's history with a null input view.
 */
package cn.oa.android.app.filecabinet;

import android.content.Context;
import android.view.View;

class SearchFileActivity$clearHistoryOnClickListener implements android.view.View.OnClickListener {
    final SearchFileActivity activity;

    SearchFileActivity$clearHistoryOnClickListener(SearchFileActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // commit writes synchronously, so the store is empty before updateHistory runs.
        this.activity.getSharedPreferences("search_history", Context.MODE_PRIVATE).edit().clear().commit();
        this.activity.updateHistory("history", null);
    }
}
