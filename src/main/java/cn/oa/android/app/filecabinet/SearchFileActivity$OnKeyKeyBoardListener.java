/*
 * Key listener for the search box. On every key event it calls takeKeyword on the owner, then
 * returns false, so the event is never consumed and normal input handling continues.
 */
package cn.oa.android.app.filecabinet;

import android.view.KeyEvent;
import android.view.View;

/**
 * 
 * 
 * 输入框事件监听者
 * 
 */
class SearchFileActivity$OnKeyKeyBoardListener implements View.OnKeyListener {
    /** 宿主类SearchFileActivity */
    final SearchFileActivity owner;

    SearchFileActivity$OnKeyKeyBoardListener(SearchFileActivity owner) {
        this.owner = owner;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {

        owner.searchInput.getText().toString();
        if (!SearchFileActivity.takeKeyword(owner)) {
        }
        return false;
    }
}
