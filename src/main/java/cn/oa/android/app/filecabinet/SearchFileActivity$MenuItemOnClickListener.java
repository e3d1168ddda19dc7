/*
 * Applies a choice from one of the three filter drop-downs. owner.menuIndex is set when a menu is
 * opened and selects the filter: 0 keyword, 1 user, 2 time. The chosen entry's text is shown and a
 * new search starts. Then applyFilter records the choice and the mask view is hidden.
 */
package cn.oa.android.app.filecabinet;

import android.view.View;

import cn.oa.android.app.widget.PopupMenu;

/**
 * 
 * 下拉框监听者
 * 
 */
class SearchFileActivity$MenuItemOnClickListener implements PopupMenu.OnFileItemClickListener {
    /** 宿主类SearchFileActivity */
    final SearchFileActivity owner;

    SearchFileActivity$MenuItemOnClickListener(SearchFileActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(int id, int group) {
    
            switch (owner.menuIndex) {
            case 0:
                // When takeKeyword returns false, the method returns before applyFilter and before
                // the mask is hidden.
                if(SearchFileActivity.takeKeyword(owner)) {
                    owner.keywordText.setText(owner.keywordItems[id]);
                    new SearchFileActivity$SearchTask(owner).execute(new String[0]);
                } else {
                    return;
                }
                break;
            case 1:
                if(SearchFileActivity.takeKeyword(owner)) {
                    owner.userText.setText(owner.userItems[id]);
                    new SearchFileActivity$SearchTask(owner).execute(new String[0]);
                }else {
                    return;
                }
                break;
            case 2:
                if(SearchFileActivity.takeKeyword(owner)) {
                    // 选择自定义时间段时弹出日期对话框
                    if (id == 4) {
                        SearchFileActivity.showDateRangeDialog(owner);
                    } else {
                        owner.timeText.setText(owner.timeItems[id]);
                        new SearchFileActivity$SearchTask(owner).execute(new String[0]);
                    }
                }else {
                    return;
                }
                break;
            }
            // Reached for cases 0 to 2 only after takeKeyword succeeds, and for any other
            // menuIndex without a search.
            SearchFileActivity.applyFilter(owner, owner.menuIndex, id);
            if(owner.maskView !=null) {
                owner.maskView.setVisibility(View.GONE);
            }
        

    }

}
