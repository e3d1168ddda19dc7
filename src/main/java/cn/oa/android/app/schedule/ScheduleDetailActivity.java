/*
 * Shows one schedule whose id arrives in the "scheduleid" intent extra. onCreate binds and skins
 * the views, then requests the schedule asynchronously. The callback fills in the title, a
 * shortened time range, the address, the remark and the participants. When attachment ids are
 * present, a second request turns each returned attachment into a tappable row. Tapping a row
 * opens a dialog that hands the file to a LoadFileFromIntenet kept on the activity. On API levels
 * above 7, the analytics probe is called from onCreate, onResume and onPause.
 */
package cn.oa.android.app.schedule;

import android.os.Build;
import android.os.Bundle;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ScheduleInfo;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.LoadFileFromIntenet;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MyReaderLayout;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

/**
 * 日程详细界面
 * */
public class ScheduleDetailActivity extends BaseTransparetActivity {
    /**
     * Header widget; its right-hand text is set to the new-schedule string and its comment area is
     * hidden in onCreate.
     */
    private DetailHeadView headView;
    /**
     * Read from the intent with a default of 0 when the extra is absent, and passed unchanged to
     * the schedule request.
     */
    private int scheduleId;
    TextView titleView;
    TextView timeView;
    TextView addressView;
    TextView remarkView;
    LinearLayout attachmentLayout;
    /**
     * Replaced with a new loader each time a download or open choice is made in an attachment
     * dialog, so it holds only the most recent one.
     */
    LoadFileFromIntenet fileLoader;
    MyReaderLayout readerLayout;
    /**
     * Participant string of the loaded schedule; the reader layout is given a title and users only
     * when this is non-empty.
     */
    String joinUsers;
    /**
     * Starts empty so it is never null; it is reassigned inside the attachment loop and has its
     * final character removed after the loop.
     */
    String attachmentNames = "";
    MainApp mainApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Probe calls run only on API level 8 and above, with the same guard used in onResume and
        // onPause.
        if (Build.VERSION.SDK_INT > 7) {
            //流量统计
            MobileProbe.onCreate(this);
        }
        setContentView(R.layout.schedule_detail_view);
        // Applies the right/center enter animation, the same pair the schedule list uses when it
        // starts this screen.
        overridePendingTransition(R.anim.right, R.anim.center);
        //获取全局变量
        mainApp = (MainApp) this.getApplication();
        scheduleId = getIntent().getIntExtra("scheduleid", 0);

        // 更换皮肤
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_main);
        rl.setBackgroundColor(Skin.detailRootBackgroundColor);

        headView = (DetailHeadView) findViewById(R.id.layout_head);
        headView.setRightTextRes(R.string.newschedule);
        headView.hideCommentLayout();

        titleView = (TextView) findViewById(R.id.schedule_title);
        titleView.setTextColor(Skin.itemTitleTextColor);
        titleView.setTextSize(Skin.itemTitleTextSize);
        timeView = (TextView) findViewById(R.id.schedule_time);
        addressView = (TextView) findViewById(R.id.schedule_address);
        remarkView = (TextView) findViewById(R.id.schedule_remark);

        readerLayout = (MyReaderLayout) findViewById(R.id.layout_reader);
        readerLayout.setClickTarget(0, "schedule");
        // Starts hidden before any data arrives; the join-users branch of the callback only sets
        // its title and loads users.
        readerLayout.setVisibility(View.GONE);//先隐藏阅读人控件

        attachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        // The request is asynchronous, so every view is filled inside the callback, never in
        // onCreate itself.
        mainApp.getAfinalClient().getScheduleInfo(mainApp.getUserNo(), mainApp.getEnterpriseNo(), scheduleId, new HttpCallBack() {

            @Override
            public void onResult(final Object result, final boolean isError, final String errorMsg) {
                // Drops the result if the activity is already closing, so views of a finished
                // screen are not touched.
                if (isFinishing())
                    return;
                if (isError) {
                    MyDialog.goBackDialog(ScheduleDetailActivity.this, errorMsg);
                } else {
                    if (result != null) {
                        @SuppressWarnings("unchecked")
                        final Group<ScheduleInfo> dataGroup = (Group<ScheduleInfo>) result;
                        // Only the first entry of the returned group is used, which requires the
                        // server to return at least one schedule.
                        final ScheduleInfo data = dataGroup.get(0);
                        mainApp.setCachedData(data);
                        titleView.setText(data.getTitle());
                        String start = data.getStarttime();
                        String end = data.getEndtime();
                        // Keeps the first 16 characters, e.g. "yyyy-MM-dd HH:mm:ss" (19
                        // characters) becomes "yyyy-MM-dd HH:mm"; shorter strings are left as they
                        // are.
                        if (start != null && start.length() >= 16) {
                            start = start.substring(0, 16);
                        }
                        if (end != null && end.length() >= 16) {
                            end = end.substring(0, 16);
                        }
                        timeView.setText("从 " + start + "\n到 " + end);
                        String address = data.getAddress();
                        // A null or empty address is shown as "无" rather than a blank line.
                        if (address == null || address.equals("")) {
                            address = "无";
                        }
                        addressView.setText(address);

                        String remark = data.getRemark();
                        // With no remark, the whole details block is hidden instead of showing an
                        // empty label.
                        if (remark == null || remark.equals("")) {
                            ((LinearLayout) findViewById(R.id.schedule_details)).setVisibility(View.GONE);
                        } else {
                            ((LinearLayout) findViewById(R.id.schedule_details)).setVisibility(View.VISIBLE);
                            remarkView.setText("日程详情：" + "\n" + remark);
                        }
                        String attachment = data.getAttachmentids();
                        // The id string "0" counts as no attachment, just like null or empty.
                        if (attachment == null || attachment.equals("") || attachment.equals("0")) {
                            attachmentLayout.setVisibility(View.GONE);
                        } else {
                            attachmentLayout.setVisibility(View.VISIBLE);
                            // Second request, made only after the schedule arrives, because it
                            // needs the attachment id string from that schedule.
                            mainApp.getAfinalClient().getAttachments(mainApp.getUserNo(), mainApp.getEnterpriseNo(),
                                    data.getAttachmentids(), new HttpCallBack() {
                                @Override
                                public void onResult(final Object result, final boolean isError, final String errorMsg) {
                                    // On error or after the activity closes, nothing is added and
                                    // the layout stays visible but empty.
                                    if (!isFinishing() && !isError) {
                                        @SuppressWarnings("unchecked")
                                        Group<AttachmentInfo> attachmentGroup = (Group<AttachmentInfo>) result;
                                        if (attachmentGroup.size() != 0) {
                                            // Base API URL that is prefixed to each attachment's
                                            // file URL to form the download address.
                                            String url = mainApp.getApiUrl();
                                            for (int i = 0; i < attachmentGroup.size(); i++) {
                                                AttachmentInfo info = attachmentGroup.get(i);
                                                TextView tv = new TextView(ScheduleDetailActivity.this);
                                                tv.setBackgroundResource(Skin.attachmentItemBackground);
                                                tv.setPadding(15, 5 - 5, 15, 5);// 设定边距
                                                attachmentNames = info.getFilename() + ",";
                                                tv.setText("附件" + (i + 1) + ": " + info.getFilename());
                                                tv.setTextColor(Skin.itemTitleTextColor);
                                                tv.setGravity(Gravity.CENTER_VERTICAL);
                                                tv.setTextColor(Color.BLACK);
                                                // Each row gets its own listener carrying that
                                                // attachment's full URL, name and size, so the loop
                                                // variable is not shared.
                                                tv.setOnTouchListener(new AttachmentTouch(ScheduleDetailActivity.this, url
                                                        + info.getFileurl(), info.getFilename(), info.getFilesize()));
                                                attachmentLayout.addView(tv);
                                            }
                                            // Reached only when the group is non-empty, so the
                                            // string ends with the comma added in the loop and
                                            // trimming one character removes it.
                                            attachmentNames = attachmentNames.substring(0, attachmentNames.length() - 1);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure() {
                                }
                            });
                        }

                        joinUsers = data.getJoinusers();
                        if (!TextUtils.isEmpty(joinUsers)) {
                            readerLayout.setTitle(R.string.join_text);
                            readerLayout.loadUsers(joinUsers);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Static nested class with an explicit activity reference; it writes the activity's fileLoader
     * field directly.
     */
    static class AttachmentTouch implements View.OnTouchListener {
        String url, fileName;
        long fileSize;
        final ScheduleDetailActivity activity;

        public AttachmentTouch(ScheduleDetailActivity activity, String url, String fileName, long fileSize) {
            this.activity = activity;
            this.url = url;
            this.fileName = fileName;
            this.fileSize = fileSize;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only press and release are handled; other actions such as MOVE change nothing.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {// 按钮按下
                v.setBackgroundResource(Skin.attachmentItemPressedBackground);//设置按下时的背景
                v.setPadding(15, 5, 15, 5);// 设定边距
            } else if (action == MotionEvent.ACTION_UP) {// 按钮松开
                v.setBackgroundResource(Skin.attachmentItemBackground);
                v.setPadding(15, 5, 15, 5);// 设定边距
                String[] items = new String[] { "下载", "打开" , "取消" };
                // Dialog item indices are 0 for download, 1 for open and 2 for cancel, and cancel
                // only dismisses the dialog.
                new AlertDialog.Builder(activity).setTitle("附件").setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The two choices differ only in the mode argument (0 or 1) given to
                            // the loader; the download call is the same.
                            activity.fileLoader = new LoadFileFromIntenet(activity, 0);
                            activity.fileLoader.download(url, fileName, fileSize);
                        } else if (which == 1) {
                            activity.fileLoader = new LoadFileFromIntenet(activity, 1);
                            activity.fileLoader.download(url, fileName, fileSize);
                        }
                    }
                }).create().show();
            }
            // Returning true consumes every event, so the row receives the whole gesture and the
            // dialog is opened only from ACTION_UP here.
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 7) {
            //流量统计
            MobileProbe.onResume(this);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT > 7) {
            //流量统计
            MobileProbe.onPause(this);
        }
    }
}
