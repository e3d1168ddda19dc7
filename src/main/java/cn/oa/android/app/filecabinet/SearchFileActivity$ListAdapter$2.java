/*
 * Opens the preview screen for a clicked file row, passing the file as the serializable "info"
 * extra.
 */
package cn.oa.android.app.filecabinet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oa.android.api.types.MyFile;

/**
 * 列表项点击，打开文件预览
 *
 */
class SearchFileActivity$ListAdapter$2 implements View.OnClickListener {

    final SearchFileActivity$ListAdapter adapter;
    /** 选择的文件 */
    private final MyFile file;
    SearchFileActivity$ListAdapter$2(SearchFileActivity$ListAdapter listAdapter,MyFile file){
       adapter = listAdapter;
       this.file = file;
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(adapter.owner.context,FilePreviewActivity.class);
        Bundle bundle = new Bundle();

        // Writes the owner's current level and parent id onto the row's MyFile before it is
        // serialized, so the preview receives them.
        file.level = adapter.owner.level;
        file.parentId = adapter.owner.parentId;

        bundle.putSerializable("info",file);
        intent.putExtras(bundle);
        // Request code 102 identifies the preview screen's result.
        adapter.owner.startActivityForResult(intent, 102);
    }

}
