/*
 * Handles the search button by reading the input, stopping on an invalid keyword and otherwise
 * starting a background search. After that it records history, hides the keyboard and suggestions
 * and resets the history item list.
 */
package cn.oa.android.app.filecabinet;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

class SearchFileActivity$searchOnClickListener implements android.view.View.OnClickListener {
    String keyword;
    final SearchFileActivity activity;

    SearchFileActivity$searchOnClickListener(SearchFileActivity activity) {
        this.activity = activity;
        this.keyword = "";
    }

    public final void onClick(View view) {
        this.keyword = this.activity.searchInput.getText().toString();
        if (!this.activity.isKeywordValid()) {
            return;
        }
        this.activity.keyword = this.keyword;
        // The empty array makes searchFiles use the filtered search, which reads activity.keyword,
        // so the keyword must be copied to the activity before this call.
        new SearchFileActivity$SearchTask(this.activity).execute(new String[0]);
        this.activity.updateHistory("history", this.activity.searchInput);
        InputMethodManager keyboard = (InputMethodManager) this.activity.context.getSystemService("input_method");
        // Hiding the keyboard needs the focused view's window token.
        if ((this.activity.getCurrentFocus() != null) && (this.activity.getCurrentFocus().getWindowToken() != null)) {
            keyboard.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The suggestion panel is hidden and historyItems is replaced with an empty list, so no
        // old entries are kept.
        this.activity.suggestionLayout.setVisibility(View.GONE);
        this.activity.historyItems = new ArrayList<String>();
    }
}
