/*
 * Handles a click on a history entry: it copies the stored keyword into the search box, then runs
 * the owner's search with that keyword and the source tag "history".
 */
package cn.oa.android.app.filecabinet;

import android.view.View;
import android.widget.AdapterView;

/**
 * 
 * SearchFileActivity的内部类，搜索历史记录单击事件监听者
 * 
 */
class SearchFileActivity$HistoryOnItemClickListener implements AdapterView.OnItemClickListener {
    /** 宿主类SearchFileActivity */
    final SearchFileActivity owner;

    SearchFileActivity$HistoryOnItemClickListener(SearchFileActivity owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String word = (String) parent.getItemAtPosition(position);
        owner.searchInput.setText(word);
        owner.search("history", word);
    }

}
