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

    private SearchFileActivity$CancelOnClickListener(SearchFileActivity owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored. It only makes this package-visible constructor distinct from
     * the private one.
     */
    SearchFileActivity$CancelOnClickListener(SearchFileActivity owner, byte dummy) {
        this(owner);
    }

    /**
     * Dismisses the custom date dialog only if it has been created; with no dialog, a click does
     * nothing.
     */
    public void onClick(View v) {
        if (owner.dateDialog != null) {
            owner.dateDialog.dismiss();
        }
    }

}
