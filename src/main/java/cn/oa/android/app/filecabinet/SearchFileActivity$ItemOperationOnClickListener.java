/*
 * Handles the favourite, download and share buttons of an expanded result row. The constructor
 * fixes the file path and suffix, and setArguments sets the id, type and favourite flag. onClick
 * picks the action from the clicked view's id.
 */
package cn.oa.android.app.filecabinet;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.R;

/**
 * 
 * 收藏、下载、分享操作
 * 
 */
class SearchFileActivity$ItemOperationOnClickListener implements View.OnClickListener {
    /** 文件id */
    private int fileId;
    /** 是否收藏 */
    private boolean favourite;
    /** 文件夹类型 */
    private int folderType;
    /** 文件路径 */
    private String filePath;
    /** 文件后缀名 */
    private String fileSuffix;
    /** 宿主类SearchFileActivity */
    final SearchFileActivity owner;


    /**
     * @param owner
     *            宿主类SearchFileActivity
     * @param filePath
     *            文件路径
     * @param fileSuffix
     *            文件后缀名
     */
    public SearchFileActivity$ItemOperationOnClickListener(SearchFileActivity owner, String filePath, String fileSuffix) {
        this.owner = owner;
        this.filePath = filePath;
        this.fileSuffix = fileSuffix;
    }

    /**
     * 操作参数
     * 
     * @param id
     *            文件/文件夹id
     * @param type
     *            文件/文件夹类型
     * @param favourite
     *            是否收藏
     */
    public final void setArguments(int id, int type, boolean favourite) {
        this.fileId = id;
        this.folderType = type;
        this.favourite = favourite;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.star_btn: // 收藏
            SearchFileActivity.toggleFavourite(owner, fileId, folderType, favourite);
            break;
        case R.id.down_btn: // 下载
             // The download first asks the server for permission. IsDownTask starts the download
             // only when the server allows it.
             new SearchFileActivity$IsDownTask(owner, filePath, fileSuffix).execute(new Integer[] { fileId });
            break;
        case R.id.share_btn: // 分享
            Intent intent = new Intent(owner.context, ShareSettingActivity.class);
            intent.putExtra("id", fileId);
            // Request code 103 lets the owner tell the share screen's result apart from other
            // results.
            owner.startActivityForResult(intent, 103);
            break;
        }
    }
}
