/*
 * Opens the keyword, user or time drop-down under the clicked filter bar and records its index in
 * owner.menuIndex. The item listener reads that index to know which filter a selection belongs to.
 * Other view ids do nothing.
 */
package cn.oa.android.app.filecabinet;

import android.view.View;

import cn.oa.android.app.R;

/**
 * 
 * 自定义下拉框显示监听者
 * 
 */
class SearchFileActivity$MenuOnClickListener implements View.OnClickListener {
    /** 宿主类SearchFileActivity */
    final SearchFileActivity owner;

    SearchFileActivity$MenuOnClickListener(SearchFileActivity owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.search_keyword_layout: // 关键字
            owner.keywordMenu.showAt(view, 0, 12);
            owner.menuIndex = 0;
            break;
        case R.id.search_user_layout: // 用户
            owner.userMenu.showAt(view, 1, 12);
            owner.menuIndex = 1;
            break;
        case R.id.search_time_layout: // 时间
            owner.timeMenu.showAt(view, 2, 12);
            owner.menuIndex = 2;
            break;

        }
    }

}
