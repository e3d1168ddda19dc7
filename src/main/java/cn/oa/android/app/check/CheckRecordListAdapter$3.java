/*
 * Thumbnail click handler: opens the gallery at this thumbnail's index over the URL list cached on
 * the CheckInfo; while that list is still null, openPhotoGallery ignores the click.
 */
package cn.oa.android.app.check;

import android.view.View;

import cn.oa.android.api.types.CheckInfo;

/**
 * 点击单张图片，从该位置开始浏览
 */
class CheckRecordListAdapter$3 implements View.OnClickListener {
    final CheckRecordListAdapter adapter;
    private final CheckInfo info;
    private final int position;

    CheckRecordListAdapter$3(CheckRecordListAdapter adapter, CheckInfo info, int position) {
        this.adapter = adapter;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CheckRecordListAdapter.openPhotoGallery(adapter, info.getPicList(), position);
    }
}
