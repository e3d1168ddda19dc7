/*
 * Handles taps in the search result list. A plain folder (type 0 without isSc) or a type 3 item
 * with isSc set starts a SearchTask with its id. Every non-null item's id is added to
 * owner.folderIds, whether or not a task started.
 */
package cn.oa.android.app.filecabinet;

import android.view.View;
import android.widget.AdapterView;

import cn.oa.android.api.types.MyFile;

/**
 * 
 * SearchFileActivity的内部类，搜索结果列表单击事件监听者
 * 
 */
class SearchFileActivity$SearchOnItemClickListener implements AdapterView.OnItemClickListener {
    final SearchFileActivity owner;

    SearchFileActivity$SearchOnItemClickListener(SearchFileActivity owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyFile fileItem = owner.listAdapter.getFile(position);
        if (fileItem != null) {
            if (fileItem.type == 0 && !fileItem.isSc) {
                new SearchFileActivity$SearchTask(owner).execute(new String[] { String.valueOf(fileItem.id) });
            } else if (fileItem.type == 3 && fileItem.isSc) { 
                new SearchFileActivity$SearchTask(owner).execute(new String[] { String.valueOf(fileItem.id) });
            }
            owner.folderIds.add(fileItem.id); 
        }
    }

}
