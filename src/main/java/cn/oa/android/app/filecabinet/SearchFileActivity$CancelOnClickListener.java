/*
 * Closes the owner's date dialog when its cancel control is clicked. Nothing else changes, and a
 * null dialog makes the click do nothing.
 */
package cn.oa.android.app.filecabinet;

import android.view.View;

/**
 * 
 * 自定义日期对话框，取消事件监听者
 * 
 */
class SearchFileActivity$CancelOnClickListener implements View.OnClickListener {
    /** 宿主类SearchFileActivity */
    final SearchFileActivity owner;

    SearchFileActivity$CancelOnClickListener(SearchFileActivity owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (owner.dateDialog != null) {
            owner.dateDialog.dismiss();
        }
    }

}
