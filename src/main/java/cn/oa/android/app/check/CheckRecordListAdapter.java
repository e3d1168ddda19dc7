/*
 * Backs a check-in record list with row kinds chosen by each CheckInfo's view type: -1 is a date
 * header, 0 is one person's check-in, and any other value is a blank spacer. Content rows show the
 * status, an avatar, a name from the shared name map, a remark, the address with its location
 * error, and up to eight picture thumbnails. Thumbnails come from the URL list cached on the
 * CheckInfo, or from a GetPicTask that fills that cache. Clicks on the address or on the pictures
 * open the map or gallery screens from the host activity.
 */
package cn.oa.android.app.check;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.types.CheckInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.FlowLayout;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.common.PhotoGalleryActivity;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.MyPopupWindow;
import cn.oa.android.util.SpannableStringUtil;
import cn.oa.android.util.StringUtil;
import cn.oa.android.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CheckRecordListAdapter extends BaseAdapter {

    /**
     * Shared image loader for avatars and thumbnails, used here and by GetPicTask.
     */
    FinalBitmap bitmap;
    /**
     * Host activity: it inflates rows, supplies resources and launches the map and gallery screens
     * for the click handlers.
     */
    Activity activity;
    MainApp app;
    private LayoutInflater inflater;
    private List<CheckInfo> checkInfos;
    /**
     * Adapter-wide switch that, while true, keeps every content row expanded whatever its own flag
     * says; it starts as true.
     */
    private boolean showDetails;
    private String footerText;

    /**
     * Maps user number to display name. The constructor replaces this default with the caller's
     * map, which every bind reads, so a name shows as "加载中" until the map holds it.
     */
    private HashMap<Integer, String> nameMap = new HashMap<Integer, String>();

    MyPopupWindow popupWindow;// 弹出框

    public CheckRecordListAdapter(List<CheckInfo> checkInfos,
            Activity context, HashMap<Integer, String> nameMap, String footerText) {
        this.checkInfos = checkInfos;
        this.activity = context;
        inflater = LayoutInflater.from(context);
        this.bitmap = FinalBitmap.create(context);
        // The cast requires the activity's Application to be MainApp; any other class throws
        // ClassCastException here.
        this.app = (MainApp) context.getApplication();
        this.showDetails = true;// 先默认是true
        this.nameMap = nameMap;
        this.footerText = footerText;
    }

    public int getCount() {
        return checkInfos.size();
    }

    public Object getItem(int position) {
        return getInfo(position);
    }

    private CheckInfo getInfo(int position) {
        return checkInfos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Returns the record's own view type: -1 header, 0 check-in, any other value spacer, matching
     * the branches in getView.
     */
    @Override
    public int getItemViewType(int position) {
        CheckInfo info = checkInfos.get(position);
        return info.getViewType();
    }

    /**
     * Binds a row by view type. A recycled convertView is expected to carry a holder of the same
     * kind in its tag; spacer rows carry no tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckInfo info = getInfo(position);
        int type = info.getViewType();

        /*
         * 加载 头部 或者 内容
         */
        if (type == -1) {

            CheckRecordListAdapter$ViewHodler hodler;
            if (convertView == null) {
                hodler = new CheckRecordListAdapter$ViewHodler(this);
                convertView = inflater.inflate(
                        R.layout.check_record_header, null);

                hodler.dateView = (TextView) convertView
                        .findViewById(R.id.date);
                hodler.weekView = (TextView) convertView
                        .findViewById(R.id.week);

                hodler.dutyNameView = (TextView) convertView.findViewById(R.id.dutyName);
                hodler.footerView = (TextView) convertView.findViewById(R.id.footer);
                convertView.setTag(hodler);
            } else {
                hodler = (CheckRecordListAdapter$ViewHodler) convertView.getTag();
            }

            hodler.dateView.setText(info.getDate());
            hodler.dutyNameView.setText(info.getDutyName());
            hodler.weekView.setText(StringUtil.getWeek(info.getDate()));
            // An empty footer text leaves whatever text the layout or an earlier bind put there.
            if(!StringUtil.isEmpty(footerText)){
                hodler.footerView.setText(footerText);
            }

        } else if(type == 0){
            CheckRecordListAdapter$ViewHodler hodler;
            if (convertView == null) {
                hodler = new CheckRecordListAdapter$ViewHodler(this);

                convertView = inflater.inflate(
                        R.layout.check_record_item, null);
                // Background and hidden time column are set only at inflation, since recycled rows
                // keep them.
                convertView.setBackgroundColor(activity.getResources().getColor(R.color.accent_color));// 背景色
                // 隐藏左侧时间框
                convertView.findViewById(R.id.timeLayout).setVisibility(View.GONE);
                hodler.avatarView = (HeadImageView) convertView.findViewById(R.id.userIcon);
                hodler.nameView = (TextView) convertView.findViewById(R.id.userName);
                hodler.avatarView.setVisibility(View.VISIBLE);
                hodler.nameView.setVisibility(View.VISIBLE);

                hodler.emptyView = (TextView) convertView
                        .findViewById(R.id.emptyText);
                hodler.statusView = (TextView) convertView
                        .findViewById(R.id.status);
                hodler.distanceView = (TextView) convertView
                        .findViewById(R.id.dinstance);
                hodler.addressView = (TextView) convertView.findViewById(R.id.address);
                hodler.remarkView = (TextView) convertView.findViewById(R.id.remark);

                hodler.picLayout = (FlowLayout) convertView.findViewById(R.id.picLayout);
                hodler.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
                hodler.addressLayout = (LinearLayout) convertView.findViewById(R.id.addressLayout);
                hodler.iconView = (ImageView) convertView.findViewById(R.id.workType);
                hodler.clickView = convertView.findViewById(R.id.content);
                // Color 0 is fully transparent, so the content area shows the row's accent
                // background.
                hodler.clickView.setBackgroundColor(0);
                hodler.dividerView = convertView.findViewById(R.id.divider);

                convertView.setTag(hodler);
            } else {
                hodler = (CheckRecordListAdapter$ViewHodler) convertView.getTag();
            }

            LinearLayout contentLayout = hodler.contentLayout;
            FlowLayout picLayout = hodler.picLayout;
            View dividerView = hodler.dividerView;
            ImageView iconView = hodler.iconView;

            // Status 1 is a normal record, labelled by check type (0 check-in, anything else
            // check-out). Any other status shows the record's reason text in the abnormal color.
            if (info.getStatus() == 1) {// 正常签到 签退
                hodler.statusView.setTextColor(activity.getResources().getColor(R.color.check_normal));

                if (info.getCheckType() == 0) {
                    hodler.statusView.setText("正常签到");
                } else {
                    hodler.statusView.setText("正常签退");
                }
            } else {
                hodler.statusView.setTextColor(activity.getResources().getColor(R.color.check_abnormal));
                hodler.statusView.setText(info.getReason());
            }

            // 显示头像
            String avatarUrl = UserInfo.getSmallAvatarUri(app.getApiUrl(),
                    info.getUserno());
            bitmap.display(hodler.avatarView.getImageView(), avatarUrl);
            // 从map里取名字
            String name = nameMap.get(info.getUserno());
            if (TextUtils.isEmpty(name)) {
                hodler.nameView.setText("加载中");
            } else {
                hodler.nameView.setText(name);
            }
            String remark = info.getRemark();
            String attachments = info.getAttchments();
            final String address = info.getAddress();

            // With no remark, attachments or address, only the empty text shows, and the content
            // click listener is cleared so a recycled row keeps no earlier handler.
            if (TextUtils.isEmpty(remark) && TextUtils.isEmpty(attachments)
                    && TextUtils.isEmpty(address)) {
                hodler.emptyView.setVisibility(View.VISIBLE);
                hodler.iconView.setVisibility(View.GONE);
                hodler.clickView.setOnClickListener(null);
                hodler.contentLayout.setVisibility(View.GONE);
                hodler.dividerView.setVisibility(View.VISIBLE);
                hodler.addressLayout.setVisibility(View.GONE);

            } else {
                hodler.emptyView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(remark)) {
                    hodler.remarkView.setText(SpannableStringUtil.addQuotation(
                            activity, remark));
                    hodler.remarkView.setVisibility(View.VISIBLE);
                } else {
                    hodler.remarkView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(address)) {
                    hodler.addressView.setText(address);
                    hodler.addressLayout.setVisibility(View.VISIBLE);
                    int error = info.getLocationError();
                    if (error > 0) {// 表示显示误差，0表示无误差，
                        hodler.distanceView.setVisibility(View.VISIBLE);
                        // Errors under 1000 show in metres, otherwise in whole kilometres: 850
                        // gives "850m", and 2600 gives "2km" because error / 1000 truncates.
                        hodler.distanceView.setText(error < 1000 ? error + "m"
                                : error / 1000 + "km");
                    } else {
                        hodler.distanceView.setVisibility(View.INVISIBLE);
                    }
                    // A new listener each bind captures this record's CheckInfo and address, so a
                    // recycled row never opens the previous record's location.
                    hodler.addressLayout
                            .setOnClickListener(new CheckRecordListAdapter$1(this, info, address));

                    convertView.findViewById(R.id.address_icon)
                            .setVisibility(View.VISIBLE);

                } else {
                    hodler.distanceView.setVisibility(View.INVISIBLE);
                    hodler.addressLayout.setVisibility(View.GONE);
                }

                // A row collapses only if all three hold: its own expanded flag is off, it is not
                // position 0, and showDetails is off.
                if (!info.isShowContnt() && position != 0
                        && !showDetails) {// 条目未点击，折叠的状态

                    hodler.contentLayout.setVisibility(View.GONE);
                    hodler.dividerView.setVisibility(View.GONE);

                } else {// 条目点击

                    hodler.contentLayout.setVisibility(View.VISIBLE);
                    hodler.dividerView.setVisibility(View.VISIBLE);

                    FlowLayout attachGridView = hodler.picLayout;
                    if (!TextUtils.isEmpty(attachments)) {
                        // Slot visibility and click handlers are set from the ID string first. The
                        // images come from the cached URL list, or from a GetPicTask that also
                        // fills the cache.
                        showAttachments(attachGridView, attachments, info);

                        // A null list means no fetch has completed for this record, so a task is
                        // started; once a list is cached, later binds load from it directly.
                        if (info.getPicList() == null) {// 默认没有缓存
                            CheckRecordListAdapter$GetPicTask task = new CheckRecordListAdapter$GetPicTask(this, info,
                                    attachGridView, attachments, activity);
                            task.execute();
                        } else {// 缓存了图片list

                            showPics(info.getPicList(), attachGridView);
                            attachGridView.setVisibility(View.VISIBLE);

                        }

                    } else {
                        attachGridView.setVisibility(View.GONE);
                    }
                }

                hodler.iconView.setVisibility(View.GONE);

            }

            View numShowView = convertView.findViewById(R.id.numShow);
            // The arrow depends only on remark and attachments; an address alone does not show it.
            if (TextUtils.isEmpty(remark) && TextUtils.isEmpty(attachments)) {// 都没有则隐藏小箭头
                numShowView.setVisibility(View.GONE);
            } else {
                numShowView.setVisibility(View.VISIBLE);
            }


        }else{
            // A spacer is a plain 20dp view built once; it shows no data, so a recycled spacer
            // needs no rebinding.
            if(convertView == null){
                convertView = new View(activity);
                convertView.setBackgroundColor(activity.getResources().getColor(R.color.list_spacer));
                int height = UiUtil.dip2px(activity, 20);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height));

            }
        }

        return convertView;
    }

    /**
     * 显示图片
     *
     * @param picList
     * @param layout
     */
    private void showPics(List<String> picList, FlowLayout layout) {
        // Loads at most eight URLs into the first child ImageViews: with 12 URLs only indices 0-7
        // load, matching the slots showAttachments made visible.
        int picSize = picList.size();
        int size = picSize > 8 ? 8 : picSize;
        for (int i = 0; i < size; i++) {

            String urlSmall = picList.get(i);
            ImageView imageView = (ImageView) layout.getChildAt(i);

            bitmap.display(imageView, urlSmall);
        }

    }

    /**
     * 显示附件
     *
     * @param layout
     * @param attachments
     * @param info
     */
    private void showAttachments(FlowLayout layout,
                                 String attachments, final CheckInfo info) {
        // Prepares one record's picture slots. Up to eight ImageViews become visible with gallery
        // click handlers, and past eight, child index size is a TextView with the total count.
        layout.setVisibility(View.VISIBLE);
        // 显示
        ArrayList<String> attachmentIds = StringUtil.subreadStringUsers(attachments, 0);
        int picSize = attachmentIds.size();
        int size = picSize > 8 ? 8 : picSize;
        // Every child is hidden first, so a recycled layout keeps no slots or count label from a
        // previous record.
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < size; i++) {
            ImageView imageView = (ImageView) layout.getChildAt(i);
            imageView.setVisibility(View.VISIBLE);

            imageView.setOnClickListener(new CheckRecordListAdapter$3(this, info, i));
        }

        // For example, 11 IDs give size 8, so slots 0-7 show and child 8 reads "共11张"; clicking it
        // opens the gallery at index 8.
        if (picSize > size) {
            TextView countView = (TextView) layout.getChildAt(size);
            countView.setVisibility(View.VISIBLE);
            countView.setText("共" + picSize + "张");
            countView.setOnClickListener(new CheckRecordListAdapter$4(this, info));
        }
    }

    /**
     * 打开图片浏览
     */
    static void openPhotoGallery(CheckRecordListAdapter adapter, ArrayList<String> list, int position) {
        // A null or empty list does nothing, so clicks before the picture URLs are cached are
        // ignored; the method is static so the click handlers can pass their adapter.
        if(list != null && list.size()>0){
            Intent intent = new Intent(adapter.activity,
                    PhotoGalleryActivity.class);
            intent.putStringArrayListExtra("photoList", list);
            intent.putExtra("position", position);
            intent.putExtra("urlType", 1);
            adapter.activity.startActivity(intent);
        }
    }

}
