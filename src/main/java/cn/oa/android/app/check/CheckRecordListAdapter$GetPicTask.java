/*
 * Fetches a check-in's attachments through GetAttachment and builds a full URL for each by
 * prefixing the app's API base URL. The first URLs are loaded into the FlowLayout's image slots.
 * The whole list is then stored on the CheckInfo, so later binds and the gallery handlers reuse it
 * instead of fetching again.
 */
package cn.oa.android.app.check;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.CheckInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.FlowLayout;
import cn.oa.android.util.GetAttachment;

import java.util.ArrayList;

/**
 * 获取图片
 */
class CheckRecordListAdapter$GetPicTask extends GetAttachment {
    CheckInfo info;// 签到信息
    FlowLayout picLayout;

    final CheckRecordListAdapter adapter;
    public CheckRecordListAdapter$GetPicTask(CheckRecordListAdapter adapter, CheckInfo info, FlowLayout layout,
            String attachments, Activity context) {

        super(attachments, context, null);
        this.adapter = adapter;
        this.picLayout = layout;
        this.info = info;
    }

    @Override
    protected final void showAttachments(Group<AttachmentInfo> attachments) {

        if (attachments != null && attachments.size() > 0) {
            picLayout.setVisibility(View.VISIBLE);
            int size = picLayout.getChildCount();
            // Filled slots are capped at eight and at the layout's child count, so getChildAt
            // stays in range; for example, 3 attachments with 9 children fill slots 0-2.
            int showSize = size > 8 ? 8 : size;
            ArrayList<String> picList = new ArrayList<String>();
            for (int i = 0; i < attachments.size(); i++) {
                AttachmentInfo attachment = attachments.get(i);

                String urlSmall = adapter.app.getApiUrl()
                        + attachment.getFileurl();
                if (i < showSize) {
                    ImageView imageView = (ImageView) picLayout
                            .getChildAt(i);
                    adapter.bitmap.display(imageView, urlSmall);
                }
                picList.add(urlSmall);
            }

            info.setPicList(picList);// 保存缓存

        }
    }
}
