/*
 * Screen for creating a meeting, or editing one when the intent extras carry an id other than -1.
 * onCreate wires the form views to listener objects, requests the room list, and in edit mode
 * fills the form from the extras. The publish click validates the form, checkRoomThenSubmit asks
 * the server whether the room is free, and submitMeeting packs the fields into AjaxParams. It
 * queues them with the attachments as a background task and finishes with result 99. Picker
 * screens report back through onActivityResult, where request and result codes decide whether
 * participants, host, attachments or room are updated.
 */
package cn.oa.android.app.meeting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.app.common.PhotosByMoreSelectTask;
import cn.oa.android.app.filecabinet.AddUtils;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.NewBottomView;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.MyTextWatcher;
import cn.oa.android.util.StringFormat;
import cn.oa.android.util.UiUtil;
import cn.oa.android.wheelview.DatePickWheelDialog;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class NewMeetingActivity extends BaseActivity {
    /**
     * Header bar. Its reply action is labelled as publish and runs the validation listener; its
     * back action calls tryClose.
     */
    DetailHeadView headView;
    /**
     * Shared dialog helper. The room-check callback uses it for the occupied-room confirmation.
     */
    MyDialog dialog;
    private ScrollView scrollView;
    private NewBottomView bottomView;
    private TextView photoButton;
    /**
     * Attachment list passed by reference to the photo button, the attachment helpers and the
     * background task. tryClose checks whether it is empty.
     */
    private List<Map<String, String>> attachments;
    private LinearLayout contentLayout;
    NewItemView titleItem;
    private EditText contentEdit;
    TextView startDateView;
    TextView startTimeView;
    TextView endDateView;
    TextView endTimeView;
    private RelativeLayout option1Layout;
    private RelativeLayout option2Layout;
    CheckBox option1Box;
    CheckBox option2Box;
    private NewItemView peopleItem;
    private NewItemView managerItem;
    NewItemView addressItem;
    /**
     * Comma-separated user numbers of the participants. It starts as the current user and is
     * replaced by the participant picker or the edit extras.
     */
    String otherUser;
    /**
     * Host user number as a string. It defaults to the current user and is replaced by the host
     * picker (request 110) or the edit extras.
     */
    String otherId;
    /**
     * One-element default, replaced by the room names once the room list loads.
     */
    String[] roomNames = new String[] { "无" };
    /**
     * 36 half-hour labels built by buildTimeSlots. The time views store an index into this array
     * in their tags.
     */
    String[] timeSlots;
    private LinearLayout attachmentLayout;
    /**
     * Running attachment count passed to FileUtils.addAttachment and the multi-photo task.
     */
    private int attachmentCount = 0;
    /**
     * -1 means a new meeting. Any other value is the id of the meeting being edited; it is sent as
     * "id" and set as the task's update id.
     */
    int id = -1;
    DatePickWheelDialog datePickDialog;
    /**
     * Room ids in the same order as roomNames.
     */
    String[] roomIds;
    /**
     * Room sent with both the room-use check and the submission. It comes from the edit extras,
     * the first loaded room, or the room picker result.
     */
    String roomId;
    private String roomName;
    private String newRoomId;
    /**
     * Seconds value of the last wheel dialog confirm, or 0 after cancel.
     */
    Long endTime = 0L;
    private String username;
    private Bundle bundle;
    private String placeid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The statistics probe is called only on API level 8 and above, here and in onResume and
        // onPause.
        if (Build.VERSION.SDK_INT > 7) {
            // cnzz统计
            MobileProbe.onCreate(this);
        }
        setContentView(R.layout.new_meeting);
        // The room list request starts before the views are looked up. Its callback fills the room
        // arrays and the address row.
        app.getAfinalClient().getMeetingAddressList(app.getUserNo(), app.getEnterpriseNo(),
                new NewMeetingActivity$8(this));
        dialog = new MyDialog();
        ((RelativeLayout) findViewById(R.id.popup_title_bar_meeting)).setBackgroundColor(Skin.titleBarColor);
        headView = (DetailHeadView) findViewById(R.id.meetingnew_headview);
        headView.setBackClickListener(new NewMeetingActivity$2(this));
        headView.clearReplyIcon();
        headView.setReplyText("发布");
        headView.setRightText("新建会议");
        scrollView = (ScrollView) findViewById(R.id.meettingscroll);
        attachments = new ArrayList<Map<String, String>>();
        bottomView = (NewBottomView) findViewById(R.id.new_bottomview);
        photoButton = (TextView) bottomView
                .findViewById(R.id.nbv_takephoto_tv);
        photoButton.setOnClickListener(new BtnPhotoOnClick(this, attachments));
        contentLayout = (LinearLayout) findViewById(R.id.meeting_content);
        // 设置编辑框的输入监听，当用户编写内容时候，隐藏底部视图
        bottomView.setAttachmentLayout(contentLayout, scrollView);
        titleItem = (NewItemView) findViewById(R.id.new_meeting_title);
        titleItem.setMaxLength(30);
        contentEdit = (EditText) findViewById(R.id.new_meeting_content);
        TextView showComentNumTv = (TextView) findViewById(R.id.meeting_comname_tv);
        contentEdit.addTextChangedListener(new MyTextWatcher(contentEdit,
                showComentNumTv, 2000));
        startDateView = (TextView) findViewById(R.id.meeting_start_date);
        startTimeView = (TextView) findViewById(R.id.meetings_start_time);
        endDateView = (TextView) findViewById(R.id.meeting_end_date);
        // The date views are hidden; the time views show date and time together, set through the
        // wheel dialog. The date views still receive today's date below.
        startDateView.setVisibility(View.GONE);
        endDateView.setVisibility(View.GONE);
        endTimeView = (TextView) findViewById(R.id.meetings_end_time);
        peopleItem = (NewItemView) findViewById(R.id.new_meeting_people);
        option1Layout = (RelativeLayout) findViewById(R.id.notice_option1);
        option2Layout = (RelativeLayout) findViewById(R.id.notice_option2);
        option1Box = (CheckBox) findViewById(R.id.option1_check);
        option2Box = (CheckBox) findViewById(R.id.option2_check);
        // With the boxes not clickable, only the row listeners change them, so one option is
        // always checked. The second option is checked by default, which submitMeeting sends as
        // viewusers 1.
        option1Box.setClickable(false);
        option2Box.setClickable(false);
        option2Box.setChecked(true);
        option1Layout.setOnClickListener(new NewMeetingActivity$3(this));
        option2Layout.setOnClickListener(new NewMeetingActivity$4(this));
        managerItem = (NewItemView) findViewById(R.id.meeting_manager);
        managerItem.setContentText(app.getUserInfo().getUserName());
        // Host and participants both start as the current user's number. The list therefore passes
        // the non-empty check but fails the "not only yourself" check until someone else is added.
        otherId = app.getUserNo() + "";
        otherUser = otherId;
        username = app.getUserInfo().userName;
        addressItem = (NewItemView) findViewById(R.id.new_meeting_address);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Only two exact screen sizes, 240x320 and 320x480 pixels, get a fixed minimum content
        // height. Other sizes keep the layout's height.
        if (screenWidth == 240 && screenHeight == 320) {
            contentEdit.setMinHeight(UiUtil.dip2px(this, 150));
        } else if (screenWidth == 320 && screenHeight == 480) {
            contentEdit.setMinHeight(UiUtil.dip2px(this, 180));
        }
        timeSlots = buildTimeSlots();
        Date d = new Date();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        startDateView.setText(dft.format(d));
        endDateView.setText(dft.format(d));
        startDateView.setOnTouchListener(dateTouchListener);
        endDateView.setOnTouchListener(dateTouchListener);
        startTimeView.setOnTouchListener(dateTouchListener);
        endTimeView.setOnTouchListener(dateTouchListener);
        peopleItem.setOnClickListener(new NewMeetingActivity$ChoosePeople(this));
        managerItem.setOnClickListener(new NewMeetingActivity$ChoosePeople(this));
        headView.setCommentClickListener(new NewMeetingActivity$5(this));
        attachmentLayout = (LinearLayout) findViewById(R.id.meeting_upload_layout_upper);
        //默认参考人为当前用户
        peopleItem.setContentText(username);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("id", -1);
            placeid = bundle.getString("meetingaddressid");
        }
        // Edit mode: the form is filled from the extras of the meeting being edited.
        if (id != -1) {
            //显示会议主题
            titleItem.setContentText(bundle.getString("title"));
            //显示会议内容，如果长度超过2000个字符则截取
            String content = bundle.getString("content");
            // Content longer than 2000 characters is cut to its first 1999 characters; shorter
            // content is kept whole.
            content = bundle.getString("content").length() > 2000 ? bundle
                    .getString("content").substring(0, 1999) : content;
            // Html.fromHtml turns the stored markup into plain text. submitMeeting later turns
            // newlines back into "<br>".
            contentEdit.setText((Html.fromHtml(content)).toString().replaceAll(
                    "<br/>", "\n"));
            //会议开始时间
            String startTime = bundle.getString("startTime");
            //会议结束时间
            String endTime = bundle.getString("endTime");
            startTimeView.setText(bundle.getString("date") + " " + startTime);
            //获取会议结束时间索引值
            String timeIndex = getTimeIndex(endTime);
            endTimeView.setTag(timeIndex);
            //结束日期
            String endDate = bundle.getString("endDate");
            // With no separate end date, the end time shares the start's date.
            if (TextUtils.isEmpty(endDate)) {
                endTimeView.setText(bundle.getString("date") + " " + endTime);
            } else {
                endTimeView.setText(endDate + " " + endTime);
            }
            //会议地点
            addressItem.setContentText(bundle.getString("area"));
            peopleItem.setContentText(bundle.getString("tousersname"));
            managerItem.setContentText(bundle.getString("managername"));
            // Participant ids come from "tousers". The host id is stored as an int under
            // "managerid" and turned into a string.
            otherUser = bundle.getString("tousers");
            otherId = bundle.getInt("managerid") + "";
            roomId = placeid;
            // Attachments of the edited meeting are rebuilt as attachment views and added to the
            // shared list.
            if (bundle.containsKey("attachments")) {
                ArrayList<AttachmentInfo> atts = (ArrayList<AttachmentInfo>) bundle
                        .getSerializable("attachments");
                FileUtils.addAttView(attachments, attachmentLayout, this, atts);
            }
        }
    }

    // 点击时间控件触发对话框
    View.OnTouchListener dateTouchListener = new NewMeetingActivity$1(this);

    /**
     * Builds a new wheel dialog on each call and replaces datePickDialog with it. The confirm and
     * cancel listeners get the view to write, and both read datePickDialog to dismiss it.
     */
    public final void showDateTimeDialog(final TextView view) {
        // 根据系统时间创建一个默认的日期对话框并显示
        datePickDialog = new DatePickWheelDialog.Builder(this).setTitle("设置日期时间")
                .setPositiveButton("确定", new NewMeetingActivity$6(this, view))
                .setNegativeButton("取消", new NewMeetingActivity$7(this, view)).create();
        datePickDialog.setCanceledOnTouchOutside(true);// 设置点击空白处可消除对话框
        if (!datePickDialog.isShowing()) {
            datePickDialog.show();
        }
    }

    /**
     * Linear search for an exact label match; the index is returned as a string. For example,
     * "06:30" gives "1" and "07:00" gives "2", and an unknown label falls back to "0".
     */
    private String getTimeIndex(String time) {
        for (int i = 0; i < timeSlots.length; i++) {
            if (timeSlots[i].equals(time)) {
                return i + "";
            }
        }
        return "0";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 7) {
            // cnzz统计
            MobileProbe.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT > 7) {
            // cnzz统计
            MobileProbe.onPause(this);
        }
        // Hides the soft keyboard whenever the screen leaves the foreground.
        UiUtil.hideInputMethod(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 获得返回的人员
        if (requestCode == 100 && data != null) {
            String members = data.getStringExtra("executives");
            otherUser = data.getStringExtra("usernostr");
            peopleItem.setContentText(members);
        }
        // 获得主持人
        if (requestCode == 110 && data != null) {
            String managerName = data.getStringExtra("executives");
            otherId = data.getStringExtra("usernostr");
            managerItem.setContentText(managerName);
        }
        // Attachment results come from three cases: any request returning 200 with data, request 1
        // with RESULT_OK, or request 0 with data. The address picker also uses request 1 but
        // returns result code 1, so it never enters here.
        if ((resultCode == 200 && data != null)
                || (requestCode == 1 && resultCode == RESULT_OK)
                || (requestCode == 0 && data != null)) {
            // Request 0 adds several photos through an async task. The other cases go through
            // FileUtils.addAttachment, and the count it returns is increased by one, so a return
            // of 2 is stored as 3.
            if (requestCode == 0) {
                // 多照片添加
                PhotosByMoreSelectTask task = new PhotosByMoreSelectTask(data,
                        this, attachmentLayout, attachmentCount, attachments,
                        scrollView);
                task.execute();
            } else {
                attachmentCount = FileUtils.addAttachment(attachmentLayout,
                        requestCode, this, attachments, attachmentCount, data,
                        scrollView);
                attachmentCount += 1;
            }

        }
        // The room picker returns result code 1 with "roomname" and "roomid"; the room name is
        // shown and the id becomes the room to submit.
        if (resultCode == 1 && data != null) {
            roomName = data.getStringExtra("roomname");
            newRoomId = data.getStringExtra("roomid");
            addressItem.setContentText(roomName);
            roomId = newRoomId;
        }
    }

    /**
     * Hours 6 to 23 give 18 hours with two entries each, exactly filling the 36 slots. Hour 6
     * fills indices 0 and 1 with ":00" and ":30", and hour 23 fills 34 and 35.
     */
    private static String[] buildTimeSlots() {
        String[] dateTimes = new String[36];
        int i = 0;
        for (int hour = 6; hour < 24; hour++) {
            dateTimes[i++] = StringFormat.format(hour) + ":00";
            dateTimes[i++] = StringFormat.format(hour) + ":30";
        }
        return dateTimes;
    }

    /**
     * Splits on commas, trims each part and compares for exact equality. For example, "12, 34"
     * contains "34", but "123" does not contain "12". ids must not be null.
     */
    private static boolean containsId(String ids, String id) {
        for (String s : ids.split(",")) {
            if (s.trim().equals(id)) {
                return true;
            }
        }
        return false;
    }

    // 检查会议地点是否被占用，结果交给回调处理
    static void checkRoomThenSubmit(NewMeetingActivity activity) {
        // getDateAndTime splits each time view's text into a date part at index 0 and a time part
        // at index 1.
        String[] startParts = StringFormat.getDateAndTime(activity.startTimeView.getText().toString());
        String[] endParts = StringFormat.getDateAndTime(activity.endTimeView.getText().toString());
        String startDate = startParts[0];
        //会议开始时间
        String startTime = startParts[1];
        String endDate = endParts[0];
        //会议结束时间
        String endTime = endParts[1];
        //如果参与人不包含主持人,将主持人加入到参与人列表
        if (!containsId(activity.otherUser, activity.otherId)) {
            activity.otherUser += "," + activity.otherId;
        }
        // The room-use callback decides whether to submit at once or ask the user first.
        activity.app.getAfinalClient().checkMeetingRoomUse(activity.app.getUserNo(), activity.app.getEnterpriseNo(),
                startDate, startTime, endTime, activity.roomId, endDate, new NewMeetingActivity$9(activity));
    }

    /**
     * Runs either straight from the room-use callback or from the occupied-room prompt's confirm.
     * It reads the form again from the views and does not return to the form, since it finishes
     * the activity.
     */
    final void submitMeeting() {
        String startParts[] = StringFormat.getDateAndTime(startTimeView.getText()
                .toString());
        String endParts[] = StringFormat.getDateAndTime(endTimeView.getText()
                .toString());
        String date = startParts[0];
        String startTime = startParts[1];
        String endDate = endParts[0];
        String endTime = endParts[1];
        String meetingName = titleItem.getContentText();
        // Newlines become "<br>" so the content is sent as markup, the reverse of the edit-mode
        // conversion in onCreate.
        String contentStr = contentEdit.getText().toString().replace("\n",
                "<br>");
        String addressStr = addressItem.getContentText();
        int viewUsers = 0;
        // Option one is sent as viewusers 0 and option two as 1.
        if (option1Box.isChecked()) {
            viewUsers = 0;
        } else {
            viewUsers = 1;
        }
        // The host is appended when missing; checkRoomThenSubmit has normally done this already.
        if (!otherUser.contains(otherId)) {
            //如果参与人不包含主持人,添加主持人为参与人,否则发布的参与人就没有主持人
            otherUser += "," + otherId;
        }
        //是否是编辑
        String oldId;
        // Editing sends the existing id; a new meeting sends an empty id.
        if (id != -1) {
            //编辑的时候 原id传递过去
            oldId = id + "";
        } else {
            oldId = "";
        }
        AjaxParams param = new AjaxParams();
        param.put("userno",
                String.valueOf(app.getUserNo()));
        param.put("enterpriseno",
                String.valueOf(app.getEnterpriseNo()));
        param.put("meetingname", meetingName);
        param.put("meetingcontent", contentStr);
        param.put("meetingdate", date);
        param.put("starttime", startTime);
        param.put("endtime", endTime);
        param.put("enddate", endDate);
        param.put("meetingaddress", addressStr);
        param.put("meetingroomid", roomId);
        param.put("hostid", otherId);
        param.put("id", oldId);
        param.put("joiners", otherUser);
        param.put("viewusers", String.valueOf(viewUsers));
        // The task label is the meeting title with a fixed prefix. Task type 6 and the attachment
        // list go with the parameters to the background task service.
        BackTaskInfo backInfo = new BackTaskInfo(
                BackTaskInfo.CREATENEW, param, "[会议]" + meetingName);
        if (id != -1) {
            backInfo.setUpdateId(id);
        }
        backInfo.setTaskType(6);
        backInfo.setListItem(attachments);
        TaskService.getDownloadManager(getApplicationContext(), app).addTask(backInfo);
        // Result 99 tells the calling screen a meeting task was queued.
        setResult(99);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key goes through tryClose and is reported as handled; every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tryClose();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 关闭界面
     */
    final void tryClose() {
        // The screen closes at once only when the title is empty, the content is blank after
        // trimming and there are no attachments. Otherwise AddUtils shows its close dialog with
        // the attachment list.
        if (titleItem.getContentText().equals("")
                && contentEdit.getText().toString().trim().equals("")
                && attachments.size() <= 0) {
            AddUtils.clearTemporaryFile(attachments);
            finish();
            overridePendingTransition(R.anim.hide, R.anim.push_out);
        } else {
            AddUtils.showCloseNewDialog(this, attachments);
        }
    }
}
