/*
 * Keeps the owner's selectedFiles map in step with a row's check box, keyed by file path: checking
 * adds the file and unchecking removes it. Two files with the same path share one entry.
 */
package cn.oa.android.app.filecabinet;

import android.widget.CompoundButton;

import cn.oa.android.api.types.MyFile;

/**
 * 列表项复选框选中状态变化监听
 *
 */
class SearchFileActivity$ListAdapter$3 implements CompoundButton.OnCheckedChangeListener {

    final SearchFileActivity$ListAdapter adapter;
    /** 选择的文件 */
    private final MyFile file;

    SearchFileActivity$ListAdapter$3(SearchFileActivity$ListAdapter listAdapter,MyFile file){
       adapter = listAdapter;
       this.file = file;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            adapter.owner.selectedFiles.put(file.path,file);
        }else {
            adapter.owner.selectedFiles.remove(file.path);
        }
    }
}
