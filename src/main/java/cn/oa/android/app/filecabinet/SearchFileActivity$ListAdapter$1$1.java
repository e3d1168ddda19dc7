/*
 * Posted by the row expand listener. On API 8 or later it smoothly scrolls the list to the row
 * after the clicked one, for example position 3 scrolls to 4. Below API 8 it does nothing.
 */
package cn.oa.android.app.filecabinet;

import android.os.Build;

/**
 * 滚动列表，使展开的列表项可见
 * 
 */
class SearchFileActivity$ListAdapter$1$1 implements Runnable {
    final SearchFileActivity$ListAdapter$1 listener;
    /** 当前点击的位置 */
    private final int position;

    SearchFileActivity$ListAdapter$1$1(SearchFileActivity$ListAdapter$1 listener, int i) {
        this.listener = listener;
        position = i;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 8)
            listener.adapter.owner.listView.smoothScrollToPosition(position + 1);
    }

}
