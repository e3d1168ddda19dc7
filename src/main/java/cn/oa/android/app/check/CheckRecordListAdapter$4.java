/*
 * Click handler for the "共N张" count label, shown only past eight pictures: it opens the gallery at
 * index 8, the first picture without its own thumbnail.
 */
package cn.oa.android.app.check;

import android.view.View;

import cn.oa.android.api.types.CheckInfo;

/**
 * 点击图片总数，从第9张开始浏览
 */
class CheckRecordListAdapter$4 implements View.OnClickListener {
    final CheckRecordListAdapter adapter;
    private final CheckInfo info;

    CheckRecordListAdapter$4(CheckRecordListAdapter adapter, CheckInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        CheckRecordListAdapter.openPhotoGallery(adapter, info.getPicList(), 8);
    }
}
