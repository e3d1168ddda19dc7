/*
 * Shows one task fetched from the server and lets the current user act on it. onCreate binds and
 * styles the views, then calls loadTask only when the network is up. The loadTask callback fills
 * the fields and progress bars, and picks the action button's behaviour from the task status and
 * the user's role. It then builds the numbered subtask tree through addSubTasks and builds the
 * "more" panel through inlineAccessControl. The seek bar listener, the action buttons and
 * inlineSetProgress share the progress and timeProgress fields. onActivityResult closes, refreshes
 * or reloads the screen depending on which child screen returned.
 */
package cn.oa.android.app.tasksmanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.api.types.TaskInfo;
import cn.oa.android.api.types.TaskTypeInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.widget.CommonTextView;
import cn.oa.android.app.widget.DetailContentView;
import cn.oa.android.app.widget.DetailDivider;
import cn.oa.android.app.widget.DetailExplainTextView;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.DetailTitleTextView;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.MorePanelView;
import cn.oa.android.app.widget.MyDetailItem;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.NewBottomLay;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.TaskStepDialog;
import cn.oa.android.app.widget.TimeTextView;
import cn.oa.android.offline.savedata.TaskInfoDao;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.GetAttachment;
import cn.oa.android.util.OperationPermissionUtils;
import cn.oa.android.util.PhoneTools;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are package-visible views bound once in onCreate and then rewritten by every
 * loadTask callback, so a reload paints over the existing views rather than recreating them.
 */
public class TaskDetailActivity extends BaseTransparetActivity {
    DetailHeadView headView;
    private RelativeLayout rootLayout;
    LinearLayout statusLayout;
    LinearLayout attachmentLayout;// 附件layout
    TextView statusText;// 状态
    Button actionButton, moreButton;
    FinalBitmap bitmapLoader;
    TaskInfo taskInfo;
    TextView footerText;
    MainApp mainApp;// 全局应用程序

    LinearLayout categoryLayout;
    /**
     * Rebuilt on every load: it is cleared before the category JSON is parsed, so categories from
     * an earlier load never pile up.
     */
    Group<TaskTypeInfo> categories = new Group<TaskTypeInfo>();
    LinearLayout subTaskLayout;
    LinearLayout subTaskContainer;
    HeadImageView headImage;
    DetailTitleTextView titleText;
    TimeTextView startTime;
    TimeTextView finishTime;
    DetailExplainTextView priorityText;
    ImageView priorityIcon1;
    ImageView priorityIcon2;
    ImageView priorityIcon3;
    ImageView priorityIcon4;
    CommonTextView joinUsersText;
    CommonTextView accepterText;
    CommonTextView handlerText;
    DetailContentView contentView;
    TextView remainingTimeText;
    ProgressBar timeProgressBar;
    SeekBar progressSeekBar;
    TextView timeProgressText;
    TextView progressText;
    ProgressBar behindProgressBar;
    ProgressBar aheadProgressBar;
  
    Context context;
    TextView categoryText;
    /**
     * Set from the accepter id on each load; applyAcceptance reads it to decide whether to pass
     * the task at once after asking for acceptance.
     */
    boolean isAccepter;
    int taskId;
    int commentCount;
    // 任务模块ID
    int modelId;
    // 子任务，按父任务ID分组
    HashMap<String, HashMap<String, JSONObject>> subTaskMap;
    /**
     * Both subtask counters are only incremented by addSubTasks and only reset to zero in the
     * request-code 100 branch of onActivityResult, so they must be zero before a tree is rebuilt
     * for the checks after addSubTasks to mean what they say.
     */
    int unfinishedSubTaskCount = 0;
    int completedSubTaskCount;
    /**
     * Percent last shown on the seek bar. SeekbarListener writes it on every value change,
     * including programmatic setProgress calls. inlineSetProgress sends it, and the status-5
     * button compares it with 100.
     */
    int progress;

    private NewBottomLay bottomLay;
    private PopupWindow popupWindow;
    //附件集
    Group<AttachmentInfo> attachments;
    //自定义单选多选对话框
    TaskStepDialog stepDialog;
    //按时间计算的进度百分比
    int timeProgress;
    /**
     * Holds the "fromdraft" extra; the exact value "isFromdraft" swaps the normal bottom bar for
     * the edit/delete bar and is passed on to the edit screen.
     */
    String fromDraft;
    /**
     * Stays null until inlineAccessControl builds it after a successful load with the right
     * permissions; showPopupWindow treats null as "nothing loaded".
     */
    MorePanelView morePanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics probe is only called on API level 8 and above; the same guard is repeated
        // in onResume and onPause so the calls stay paired.
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onCreate(this);
        }

        context = this;
        bitmapLoader = FinalBitmap.create(this);
        setContentView(R.layout.task_detail);
        mainApp = (MainApp) this.getApplication();
        rootLayout = (RelativeLayout) this.findViewById(R.id.rootlayout);
        rootLayout.setBackgroundColor(Skin.pageBackgroundColor);

        // 获取传过来的参数
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() must not be null: the activity expects to be started with at least "taskid"
        // and "modelId"; a missing int extra reads as 0.
        this.taskId = bundle.getInt("taskid");
        modelId = bundle.getInt("modelId");
        fromDraft = bundle.getString("fromdraft");
        headView = (DetailHeadView) this.findViewById(R.id.layoutHead);
        headView.setRightTextRes(R.string.task_detail_title);

        subTaskLayout = (LinearLayout) findViewById(R.id.tasklayout);
        subTaskContainer = (LinearLayout) findViewById(R.id.tasklayoutcontainer);
        categoryLayout = (LinearLayout) this.findViewById(R.id.categorylayout);
        categoryText = (TextView) this.findViewById(R.id.categorytxt);
        attachmentLayout = (LinearLayout) findViewById(R.id.attachment);
        headImage = (HeadImageView) this.findViewById(R.id.ico_left);
        headImage.setOverlayBackground(R.drawable.avatar_overlay);
        titleText = (DetailTitleTextView) findViewById(R.id.tv_title);
        startTime = (TimeTextView) this.findViewById(R.id.starttime_txt);
        finishTime = (TimeTextView) this.findViewById(R.id.endtime_txt);
        priorityText = (DetailExplainTextView) findViewById(R.id.priority_txt);
        priorityIcon1 = (ImageView) this.findViewById(R.id.priorityimg1);
        priorityIcon2 = (ImageView) this.findViewById(R.id.priorityimg2);
        priorityIcon3 = (ImageView) this.findViewById(R.id.priorityimg3);
        priorityIcon4 = (ImageView) this.findViewById(R.id.priorityimg4);
        joinUsersText = (CommonTextView) findViewById(R.id.jointxt);
        accepterText = (CommonTextView) findViewById(R.id.accipottxt);
        handlerText = (CommonTextView) findViewById(R.id.handlertxt);
        contentView = (DetailContentView) findViewById(R.id.contenttxt);
        remainingTimeText = (TextView) findViewById(R.id.lefttime_txt);
        timeProgressBar = (ProgressBar) findViewById(R.id.timeprogressbg);
        progressSeekBar = (SeekBar) findViewById(R.id.seekBar);
        // A thumb offset of 0 keeps the thumb inside the bar's bounds, so 0% and 100% line up with
        // the two ends of the progress bars drawn underneath.
        progressSeekBar.setThumbOffset(0);
        timeProgressText = (TextView) findViewById(R.id.timeprogresstxt);
        progressText = (TextView) findViewById(R.id.seekbartxt);
        progressSeekBar.setOnSeekBarChangeListener(new SeekbarListener());

        this.statusText = (TextView) findViewById(R.id.statustxt);
        statusText.setTextSize(Skin.contentTextSize);
        statusText.setTextColor(Skin.contentTextColor);
        actionButton = (Button) findViewById(R.id.btn_startup);
        moreButton = (Button) this.findViewById(R.id.btn_more);
        actionButton.setBackgroundResource(Skin.buttonBackgroundRes);
        actionButton.setTextColor(this.getResources().getColor(Skin.buttonTextColorRes));
        // Gives press feedback by switching the text colour on down and restoring it on up;
        // returning false lets the button still get its normal click.
        actionButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    actionButton.setTextColor(getResources().getColor(R.color.accent_color));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    actionButton.setTextColor(getResources().getColor(Skin.buttonTextColorRes));
                }
                return false;
            }
        });
        moreButton.setBackgroundResource(Skin.moreButtonBackgroundRes);

        bottomLay = (NewBottomLay) this.findViewById(R.id.newbottomlay);

        // Both are hidden until a status branch decides what to show. Later branches mostly hide
        // things again, so the defaults set here must stay hidden.
        statusText.setVisibility(View.GONE);
        remainingTimeText.setVisibility(View.GONE);

        statusLayout = (LinearLayout) this.findViewById(R.id.statuslayout);
        footerText = (TextView) this.findViewById(R.id.retext);
        footerText.setTextColor(Skin.contentTextColor);

        ScrollView scrollView = (ScrollView) this.findViewById(R.id.scrollView);
        // The scroll view's layout params are replaced in code so the page margin from Skin
        // applies on every side.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        layoutParams.setMargins(Skin.pageMargin, Skin.pageMargin, Skin.pageMargin, Skin.pageMargin);
        scrollView.setLayoutParams(layoutParams);
        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottomlayout);
        bottomLayout.setBackgroundResource(Skin.bottomBarBackgroundRes);
        // Only the exact string "isFromdraft" switches bars; any other value, including null,
        // keeps the normal bottom bar.
        if ("isFromdraft".equals(fromDraft)) {
            bottomLayout.setVisibility(View.GONE);
            bottomLay.setVisibility(View.VISIBLE);
        }

        // The draft bar's buttons reuse the same edit and delete listeners as the more panel; both
        // do nothing while taskInfo is still null.
        bottomLay.setRightListener(new editTaskOnClicktener(fromDraft));
        bottomLay.setLeftListener(new delTaskOnClickListener());
        behindProgressBar = (ProgressBar) this.findViewById(R.id.greenProgressBar);
        aheadProgressBar = (ProgressBar) this.findViewById(R.id.bueProgressBar);

        remainingTimeText.setTextSize(Skin.contentTextSize);
        remainingTimeText.setTextColor(Skin.contentTextColor);
        // Without a network the task is never requested, so taskInfo and morePanel stay null and
        // the edit, delete and more actions all do nothing or only show a toast.
        if (!PhoneTools.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        } else {
            loadTask();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onPause(this);
        }
    }

    //加载任务
    final void loadTask() {
        // The server answers with a group of tasks; only the first element is used. Every view
        // update below runs on the callback, so fields such as taskInfo are null until it arrives.
        mainApp.getAfinalClient().getTaskInfo(mainApp.getUserNo(), mainApp
                .getEnterpriseNo(), taskId, modelId, new HttpCallBack() {
            @Override
            public final void onResult(Object data, boolean isError, String msg) {
                // The guard skips all view work once the activity is closing, because the response
                // can arrive after the user has left.
                if (!isFinishing()) {
                    dismissProgress();
                    if (isError) {
                        MyDialog.goBackDialog(TaskDetailActivity.this, msg);
                    } else {
                        @SuppressWarnings("unchecked") Group<TaskInfo> taskList = (Group<TaskInfo>) data;
                        // An empty group renders nothing, but the access check at the end of the
                        // callback still runs with whatever taskInfo the field already held.
                        if (taskList.size() != 0) {
                            TaskInfo taskInfo = taskList.get(0);
                            TaskDetailActivity.this.taskInfo = taskInfo;
                            // The module id from the intent overwrites the server value, so the
                            // add-subtask and edit screens see the module this screen was opened
                            // with.
                            TaskDetailActivity.this.taskInfo.setModelid(modelId);
                            //任务标题
                            titleText.setText(Html.fromHtml(taskInfo.getName().toString()));
                            titleText.setSelected(true);
                            //头像
                            String url = UserInfo.getAvatarUri(mainApp.getApiUrl(), taskInfo
                                    .getCreatorid());
                            bitmapLoader.display(headImage.getImageView(), url);
                            //任务描述
                            if (taskInfo.getNotes() != null && !taskInfo.getNotes().equals("")) {
                                contentView.setTitle(taskInfo.getNotes());
                            } else {
                                contentView.setTitle("暂无描述");
                            }
                            //参与人
                            joinUsersText.setText(taskInfo.getJoinusers());
                            //验收人
                            accepterText.setText(taskInfo.getAccepter());
                            //负责人
                            if (!(taskInfo.getHandeler() == 0) && !String.valueOf(taskInfo
                                    .getHandeler()).equals(taskInfo.getJoinuserids())) {
                                LinearLayout handerLayout = (LinearLayout) findViewById(R.id.handlerlayout);
                                handerLayout.setVisibility(View.VISIBLE);

                                // The local colleague store is asked first; a null name falls back
                                // to a server lookup that fills the same text view when it
                                // returns.
                                ColleagueService colleagueDB = new ColleagueService(TaskDetailActivity.this);
                                String userName = colleagueDB.getUserName(taskInfo.getHandeler(), mainApp.getUserNo());
                                if (userName == null) {
                                    mainApp.getAfinalClient().getUserInfo(taskInfo.getHandeler(), mainApp
                                            .getEnterpriseNo(), new HttpCallBack() {
                                        @Override
                                        public final void onResult(Object data, boolean isError, String msg) {
                                            if (!isFinishing()) {
                                                dismissProgress();
                                                if (isError) {
                                                    showToast(msg);

                                                } else {
                                                    UserInfo userInfo = (UserInfo) data;
                                                    if (userInfo != null) {
                                                        handlerText
                                                                .setText(userInfo.userName);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onFailure() {
                                            // HttpCallBack's onFailure hook is used here to open a
                                            // progress dialog, and dismissProgress in onResult
                                            // closes it.
                                            showProgressDialog("正在获取负责人信息");
                                        }
                                    });
                                } else {
                                    handlerText.setText(userName);
                                }
                            }

                            //任务类型
                            String categoryData = taskInfo.getCategory();
                            categories.clear();
                            if (!"".equals(categoryData) && categoryData != null) {
                                JSONObject row;
                                TaskTypeInfo category;
                                try {
                                    JSONArray jsonArray = new JSONArray(taskInfo
                                            .getCategory());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        category = new TaskTypeInfo();
                                        row = jsonArray.getJSONObject(i);
                                        if (row.has("id")) {
                                            category.setId(row.getString("id"));
                                        }

                                        if (row.has("name")) {
                                            category.setName(row.getString("name"));
                                        }

                                        categories.add(category);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (categories.size() != 0) {
                                    categoryLayout.setVisibility(View.VISIBLE);
                                    String categoryNames = "";
                                    for (int i = 0; i < categories.size(); i++) {
                                        category = categories.get(i);
                                        categoryNames += category.getName() + ",";
                                    }
                                    // Drops the trailing comma added by the loop, e.g.
                                    // "Design,Test," becomes "Design,Test". This runs only when at
                                    // least one category exists, so the substring never gets a
                                    // negative end.
                                    categoryNames = categoryNames.substring(0, categoryNames
                                            .length() - 1);
                                    categoryText.setText(categoryNames);
                                }
                            }
                            //开始结束时间
                            String startDate = taskInfo.getStartdate();
                            String endDate = taskInfo.getFinishdate();
                            // Cutting to 16 characters keeps "yyyy-MM-dd HH:mm" and drops the
                            // seconds. Dates shorter than 16 characters would throw here.
                            String sdate = startDate.substring(0, 16);
                            startTime.setText(sdate);
                            endDate = endDate.substring(0, 16);
                            finishTime.setText(endDate);
                            //优先级
                            switch (taskInfo.getPrority()) {
                                case 1:
                                    priorityText.setText("很高");
                                    priorityIcon1.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_on));
                                    priorityIcon2.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_on));
                                    priorityIcon3.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_on));
                                    priorityIcon4.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_on));
                                    break;
                                case 2:
                                    priorityText.setText("高");
                                    priorityIcon1.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_on));
                                    priorityIcon2.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_on));
                                    priorityIcon3.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_on));
                                    priorityIcon4.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_off));
                                    break;
                                case 3:
                                    priorityText.setText("中");
                                    priorityIcon1.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_on));
                                    priorityIcon2.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_on));
                                    priorityIcon3.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_off));
                                    priorityIcon4.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_off));
                                    break;
                                case 4:
                                    priorityText.setText("低");
                                    priorityIcon1.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_on));
                                    priorityIcon2.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_off));
                                    priorityIcon3.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_off));
                                    priorityIcon4.setImageDrawable(getResources().getDrawable(R.drawable.priority_star_off));
                                    break;
                            }
                            //时间进度条
                            int timePercent = calcTimePercent(taskInfo.getStartdate(), taskInfo.getFinishdate());
                            timeProgress = timePercent;
                            timeProgressBar.setProgress(timePercent);
                            timeProgressText.setText(timePercent + "%");
                            //任务进度条
                            if (taskInfo.getPercentcomplete() < timePercent) {
                                behindProgressBar.setProgress(taskInfo
                                        .getPercentcomplete());
                            } else {
                                aheadProgressBar.setProgress(taskInfo.getPercentcomplete());
                                behindProgressBar.setVisibility(View.GONE);
                                aheadProgressBar.setVisibility(View.VISIBLE);
                            }
                            // setProgress on the seek bar also reaches
                            // SeekbarListener.onProgressChanged, which redoes the bar choice and
                            // stores the value in the progress field. It does not reach
                            // onStopTrackingTouch, so nothing is sent to the server.
                            progressSeekBar.setProgress(taskInfo.getPercentcomplete());
                            progressText.setText(taskInfo.getPercentcomplete() + "%");

                            //这是剩余时间（小时）
                            int remainingHours = (int) ((parseTimeMillis(taskInfo.getFinishdate
                                    ()) - parseTimeMillis(currentTimeString())) / 3600);
                            if (remainingHours < 0)
                                remainingHours = 0;
                            if (remainingHours != 0) {
                                int d = remainingHours / 24;//天
                                int h = remainingHours % 24;//小时
                                remainingTimeText.setText("剩" + d + "天" + h + "小时");
                            } else {
                                remainingTimeText.setText("已超过预定期限");
                            }
                            //任务验收人
                            int curUserId = mainApp.getUserNo();
                            int user_id = taskInfo.getHandeler();
                            // Compared with the user number from MainApp. The accepter can differ
                            // from the handler, so both roles are checked separately below.
                            if (taskInfo.getAccepteruserid() == curUserId) {
                                isAccepter = true;
                            } else {
                                isAccepter = false;
                            }
                            int status = taskInfo.getStatus();
                            //任务未发布：0   等待执行：1    进行中：2   等待验收：3   已完成：4   验收失败：5    已暂停：6
                            if (status == 0) {//任务未发布显示任务状态布局，提示任务未发布
                                progressSeekBar.setEnabled(false);
                                actionButton.setVisibility(View.GONE);
                                statusLayout.setVisibility(View.VISIBLE);
                                footerText.setCompoundDrawables(null, null, null, null);
                                footerText.setText("任务未发布");
                            } else if (status == 1) {//执行显示，进度条无法拖动
                                String statusMsg = "";
                                //计算当前时间：
                                long curtime = parseTimeMillis(currentTimeString());
                                long starttime = parseTimeMillis(taskInfo.getStartdate());
                                int hoursToStart = (int) ((starttime - curtime) / 3600);//距离任务开始的小时数
                                // A remaining time of 0 means the finish time has passed (or is
                                // under an hour away), so the status reads as overdue even before
                                // the task starts.
                                if (remainingHours == 0) {
                                    statusText.setText("任务逾期未执行");
                                    actionButton.setText("立即执行");
                                    statusMsg = "任务逾期未执行";
                                } else {
                                    statusText.setText("任务要求在" + remainingHours / 24 + "天" + remainingHours % 24 + "小时前完成");
                                    if (hoursToStart < 0) {
                                        hoursToStart = 0;
                                    }
                                    if (hoursToStart == 0) {
                                        actionButton.setText("立即执行");
                                    } else {
                                        actionButton.setText("提前执行");
                                    }
                                    statusMsg = "等待执行";
                                }
                                // The seek bar stays locked until the server confirms the start;
                                // only then does the start callback enable it.
                                progressSeekBar.setEnabled(false);
                                final String finalMsg = statusMsg;
                                actionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Starting the task runs the button through a second step.
                                        // On success the seek bar jumps to 5 and is unlocked, and
                                        // the same button is rewired to "完成任务", which sets 100 and
                                        // submits through inlineSetProgress.
                                        mainApp.getAfinalClient().startTask(mainApp.getUserNo(), mainApp.getEnterpriseNo(), taskId, new HttpCallBack() {
                                            @Override
                                            public final void onResult(Object data, boolean isError, String msg) {
                                                if (!isFinishing()) {
                                                    if (isError) {
                                                        Toast.makeText(TaskDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        ResultInfo result = (ResultInfo) data;
                                                        if (result.isSuccess()) {
                                                            progressSeekBar.setProgress(5);
                                                            progressSeekBar.setEnabled(true);
                                                            Toast.makeText(TaskDetailActivity.this, "任务开始", Toast.LENGTH_SHORT).show();
                                                            actionButton.setText("完成任务");
                                                            actionButton.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    progress = 100;
                                                                    progressSeekBar.setProgress(100);
                                                                    inlineSetProgress(TaskDetailActivity.this);
                                                                }
                                                            });
                                                        } else {
                                                            // A server reply without success only shows a
                                                            // generic toast; the button keeps its start
                                                            // behaviour so the user can try again.
                                                            Toast.makeText(TaskDetailActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public final void onFailure() {

                                            }
                                        });
                                    }
                                });
                                // The click listener is wired for everyone, but only the handler
                                // sees the button; others get the status text in the footer
                                // instead.
                                if (user_id != curUserId) {//非负责人，隐藏任务按钮
                                    actionButton.setVisibility(View.GONE);
                                    statusLayout.setVisibility(View.VISIBLE);
                                    footerText.setCompoundDrawables(null, null, null, null);
                                    footerText.setText(finalMsg);
                                } else {
                                    actionButton.setVisibility(View.VISIBLE);
                                }
                            } else if (status == 2) {//进行中显示，负责人可以拖动进度条
                                String statusMsg;
                                // Only the handler may drag the seek bar on a running task;
                                // everyone else sees it locked.
                                if (taskInfo.getHandeler() != mainApp.getUserNo()) {
                                    progressSeekBar.setEnabled(false);
                                }
                                //任务进度等于100可执行任务验收
                                if (taskInfo.getPercentcomplete() < 100) {
                                    actionButton.setText("完成任务");
                                    statusMsg = "任务执行中";
                                    actionButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            progress = 100;
                                            progressSeekBar.setProgress(100);
                                            inlineSetProgress(TaskDetailActivity.this);
                                        }
                                    });
                                } else {
                                    actionButton.setText("申请验收");
                                    statusMsg = "任务执行中";
                                    actionButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            applyAcceptance();
                                        }
                                    });
                                }

                                if (user_id != curUserId) {//非负责人，隐藏任务按钮
                                    actionButton.setVisibility(View.GONE);
                                    statusLayout.setVisibility(View.VISIBLE);
                                    footerText.setCompoundDrawables(null, null, null, null);
                                    footerText.setText(statusMsg);
                                } else {
                                    actionButton.setVisibility(View.VISIBLE);
                                }
                                statusText.setText("进行中");
                            } else if (status == 3) {//等待验收显示，验收结果只有两种：成功或拒绝（失败）
                                // Waiting for acceptance is shown as fully done on every bar, and
                                // the seek bar is locked for everyone.
                                aheadProgressBar.setProgress(100);
                                behindProgressBar.setProgress(100);
                                progressSeekBar.setProgress(100);
                                progressSeekBar.setEnabled(false);
                                remainingTimeText.setVisibility(View.GONE);
                                statusText.setText("任务已完成" + "\n" + "等待验收");
                                // Only the accepter gets the acceptance button; the handler and
                                // others just see the footer message.
                                if (taskInfo.getAccepteruserid() == curUserId) {
                                    actionButton.setText("验收任务");
                                    actionButton.setOnClickListener(new View.OnClickListener() {
                                        // Acceptance result sent to the server: 1 for the first
                                        // radio option (pass), 0 for the second. It defaults to
                                        // pass and lives in this listener, so it keeps its value
                                        // if the dialog is opened again.
                                        private int checkedResult = 1;

                                        @Override
                                        public void onClick(View v) {
                                            // A new dialog is created on each tap and stored in
                                            // stepDialog so the confirm callback and
                                            // applyAcceptance can dismiss it later.
                                            stepDialog = new TaskStepDialog(context);
                                            stepDialog.show();
                                            stepDialog.setTitle("验收是否通过");
                                            stepDialog.setFirstOption("验收通过");
                                            stepDialog.setSecondOption("验收不通过");
                                            stepDialog.setHint("有话要说");
                                            stepDialog.setConfirmText("确认");
                                            stepDialog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                    switch (checkedId) {
                                                        case R.id.radio_first_value:
                                                            checkedResult = 1;
                                                            break;
                                                        case R.id.radio_second_value:
                                                            checkedResult = 0;
                                                            break;
                                                    }
                                                }
                                            });
                                            stepDialog.setOnConfirmListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The note typed in the dialog and checkedResult go
                                                    // out together. Success reloads the whole task,
                                                    // return code 1001 means subtasks block acceptance,
                                                    // and any other code only shows "操作失败".
                                                    mainApp.getAfinalClient().acceptTask(mainApp.getUserNo(), mainApp.getEnterpriseNo(), taskId, stepDialog.getInputText(), checkedResult, new HttpCallBack() {
                                                        @Override
                                                        public final void onResult(Object data, boolean isError, String msg) {
                                                            if (!isFinishing()) {
                                                                if (isError) {
                                                                    showToast(msg);
                                                                } else {
                                                                    ResultInfo resultInfo = (ResultInfo) data;
                                                                    if (resultInfo.isSuccess()) {
                                                                        Toast.makeText(TaskDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                                                        loadTask();
                                                                    } else if (resultInfo.getReturncode() == 1001) {
                                                                        Toast.makeText(context, "子任务未完成不能验收任务!", Toast.LENGTH_SHORT).show();
                                                                    } else {
                                                                        Toast.makeText(TaskDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                                // The dialog is dismissed after any server reply,
                                                                // success or not, as long as the activity is still
                                                                // alive.
                                                                if (stepDialog != null) stepDialog.dismiss();
                                                            }
                                                        }

                                                        @Override
                                                        public final void onFailure() {

                                                        }
                                                    });
                                                }
                                            });

                                            stepDialog.setCancelText("取消");
                                            stepDialog.setOnCancelListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    stepDialog.dismiss();
                                                }
                                            });
                                        }
                                    });
                                    actionButton.setVisibility(View.VISIBLE);
                                } else {
                                    actionButton.setVisibility(View.GONE);
                                    statusLayout.setVisibility(View.VISIBLE);
                                    footerText.setCompoundDrawables(null, null, null, null);
                                    footerText.setText("任务已完成,等待验收");
                                }
                            } else if (status == 4) {//任务完成
                                aheadProgressBar.setProgress(100);
                                behindProgressBar.setProgress(100);
                                progressSeekBar.setProgress(100);
                                progressSeekBar.setEnabled(false);
                                statusText.setText("任务已完成");
                                actionButton.setVisibility(View.GONE);
                                remainingTimeText.setVisibility(View.GONE);
                                statusLayout.setVisibility(View.VISIBLE);
                                footerText.setText("由" + taskInfo.getAcceptancename() + "验收通过");
                                footerText.setTextSize(Skin.tipTextSize);
                                Drawable drawable = getResources().getDrawable(R.drawable.task_accepted_icon);
                                // setCompoundDrawables draws nothing without bounds, so the icon
                                // is given a fixed 26 by 26 pixel box first.
                                drawable.setBounds(0, 0, 26, 26);
                                footerText.setCompoundDrawables(drawable, null, null, null);
                            } else if (status == 5) {//验收失败，并显示状态布局提示验收失败，重新执行
                                aheadProgressBar.setProgress(100);
                                behindProgressBar.setProgress(100);
                                progressSeekBar.setProgress(100);
                                // After a failed acceptance only the creator's seek bar is locked;
                                // the handler can still drag it to redo the work.
                                if (mainApp.getUserNo() == taskInfo.getCreatorid()) {
                                    progressSeekBar.setEnabled(false);
                                }
                                remainingTimeText.setVisibility(View.GONE);
                                actionButton.setText("申请复审");
                                actionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // If the progress field is not yet 100, the click first
                                        // saves 100, and inlineSetProgress then asks for
                                        // acceptance after saving. The field is also written by
                                        // the setProgress calls above through SeekbarListener, so
                                        // it is often 100 already, which sends the click straight
                                        // to applyAcceptance.
                                        if (progress != 100) {
                                            progress = 100;
                                            progressSeekBar.setProgress(100);
                                            inlineSetProgress(TaskDetailActivity.this);
                                        } else {
                                            applyAcceptance();
                                        }
                                    }
                                });
                                if (user_id != curUserId) {//非负责人，隐藏任务按钮
                                    actionButton.setVisibility(View.GONE);
                                    statusLayout.setVisibility(View.VISIBLE);
                                    footerText.setCompoundDrawables(null, null, null, null);
                                    footerText.setText("任务验收不通过，重新执行");
                                } else {
                                    actionButton.setVisibility(View.VISIBLE);
                                }
                            } else if (status == 6) {//暂停显示，进度条不能拖动
                                // A paused task cannot be changed from this screen: no button, no
                                // dragging, and no remaining-time text.
                                progressSeekBar.setEnabled(false);
                                statusText.setText("任务已暂停");
                                actionButton.setVisibility(View.GONE);
                                remainingTimeText.setVisibility(View.GONE);
                                statusLayout.setVisibility(View.VISIBLE);
                                footerText.setText("任务已暂停");
                                footerText.setTextSize(Skin.tipTextSize);
                            }

                            // 加载附件
                            String attachmentIds = taskInfo.getAttachments();
                            // Attachment loading is skipped for null, empty or "0" id lists.
                            // GetAtts keeps the loaded group so the edit screen can receive it.
                            if (null != attachmentIds && !attachmentIds.equals("") && !attachmentIds.equals("0")) {
                                new GetAtts(taskInfo.getAttachments(),
                                        TaskDetailActivity.this, attachmentLayout)
                                        .execute();
                            }
                            //加载评论数
                            commentCount = Integer.parseInt(taskInfo.getCommentcount());
                            headView.setCommentCount(commentCount,
                                    taskId, "Task");

                            // 判断是否有子任务
                            String subTasksJson = taskInfo.getSubtask();
                            // Subtasks arrive as one flat JSON array. Each row names its parent in
                            // "parentid" and its 1-based place among siblings in "deep". They are
                            // grouped as parentId to (deep to row) so addSubTasks can walk the
                            // tree from the root. A second row with the same parent and deep
                            // replaces the first.
                            if (null != subTasksJson) {
                                try {
                                    subTaskMap = new HashMap<String, HashMap<String, JSONObject>>();
                                    JSONArray jsonArray = new JSONArray(subTasksJson);
                                    if (jsonArray.length() > 0) {
                                        subTaskLayout.removeAllViews();
                                        subTaskContainer.setVisibility(View.VISIBLE);
                                        // A task with any subtask never allows direct dragging;
                                        // its progress follows from the subtasks.
                                        progressSeekBar.setEnabled(false);
                                        // 放置到map 中
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            final JSONObject jsonObject = jsonArray
                                                    .getJSONObject(i);
                                            if (jsonObject.has("parentid")) {
                                                String parentId = jsonObject
                                                        .getString("parentid");
                                                if (subTaskMap.containsKey(parentId)) {
                                                    HashMap<String, JSONObject> subTaskObjs = subTaskMap
                                                            .get(parentId);
                                                    subTaskObjs.put(
                                                            jsonObject.getString("deep"),
                                                            jsonObject);
                                                    subTaskMap.put(parentId, subTaskObjs);
                                                } else {
                                                    HashMap<String, JSONObject> subTaskObjs = new HashMap<String, JSONObject>();
                                                    subTaskObjs.put(
                                                            jsonObject.getString("deep"),
                                                            jsonObject);
                                                    subTaskMap.put(parentId, subTaskObjs);
                                                }

                                            }
                                        }

                                        // The walk starts at the task's own id, with indent level
                                        // 0 and an empty number prefix, so first-level items read
                                        // "1", "2" and so on.
                                        addSubTasks(0, "", taskId + "", subTaskLayout);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Unfinished subtasks (status 0 to 2) override whatever the status
                                // branch chose: no button, locked seek bar, and a footer that
                                // depends on whether the parent itself is at 100%.
                                if (unfinishedSubTaskCount > 0) {
                                    progressSeekBar.setEnabled(false);
                                    actionButton.setVisibility(View.GONE);
                                    remainingTimeText.setVisibility(View.GONE);
                                    if (taskInfo.getPercentcomplete() < 100) {
                                        statusLayout.setVisibility(View.VISIBLE);
                                        footerText.setText("等待子任务完成");
                                    } else {
                                        statusLayout.setVisibility(View.VISIBLE);
                                        footerText.setText("等待子任务申请验收");
                                    }
                                } else {
                                    // With none unfinished but some waiting for acceptance (status
                                    // 3), a parent already at 100% waits for those subtasks to be
                                    // accepted before it can act.
                                    if (completedSubTaskCount > 0) {
                                        if (taskInfo.getPercentcomplete() == 100) {
                                            progressSeekBar.setEnabled(false);
                                            actionButton.setVisibility(View.GONE);
                                            remainingTimeText.setVisibility(View.GONE);
                                            statusLayout.setVisibility(View.VISIBLE);
                                            footerText.setText("等待子任务验收");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // This uses the taskInfo field, not the local variable above, so on an error
                    // or an empty reply it receives the previous value, or null on the first load,
                    // and the more button is then hidden.
                    inlineAccessControl(TaskDetailActivity.this, taskInfo);
                }
            }

            @Override
            public final void onFailure() {
                // showProgressDialog is opened from the onFailure hook, and onFinish below closes
                // it again, so the dialog is always closed whichever path the request takes.
                showProgressDialog(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }
        });
    }

    /**任务申请验收
     */
    final void applyAcceptance() {
        // After a successful request the page switches to "waiting for acceptance" at once,
        // without a reload.
        mainApp.getAfinalClient().requestAcceptance(mainApp.getUserNo(),mainApp.getEnterpriseNo(),taskId,new HttpCallBack() {
            @Override
            public final void onResult(Object data, boolean isError, String msg) {
                if (!isFinishing()) {
                    if (isError) {
                        showToast(msg);
                    } else {
                        ResultInfo result = (ResultInfo) data;
                        if (result.isSuccess()) {
                            statusText.setText("已提交验收申请");
                            actionButton.setVisibility(View.GONE);
                            statusLayout.setVisibility(View.VISIBLE);
                            footerText.setText("任务已完成，等待验收");
                            // When the current user is also the accepter, the task is passed
                            // straight away with an empty note and result 1, so one person holding
                            // both roles needs no second step. A successful pass reloads the task.
                            if (isAccepter) {
                                mainApp.getAfinalClient().acceptTask(mainApp.getUserNo(),mainApp.getEnterpriseNo(),taskId,"",1, new HttpCallBack() {
                                    @Override
                                    public final void onResult(Object data, boolean isError, String msg) {
                                        if (!isFinishing()) {
                                            if (isError) {
                                                showToast(msg);
                                            } else {
                                                ResultInfo resultInfo = (ResultInfo) data;
                                                if (resultInfo.isSuccess()) {
                                                    Toast.makeText(TaskDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                                    loadTask();
                                                } else if (resultInfo.getReturncode() == 1001) {
                                                    Toast.makeText(context, "子任务未完成不能验收任务!", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(TaskDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            // Closes a dialog left over from an earlier acceptance
                                            // dialog on this screen, if one was created.
                                            if (stepDialog != null) stepDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public final void onFailure() {

                                    }
                                });
                            }
                        } else {
                            Toast.makeText(TaskDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public final void onFailure() {
            }

        });
    }

    //将字符串时间换算成秒
    static long parseTimeMillis(String time) {
        // Returned when parsing fails, so an unparsable time counts as 0 seconds in every
        // calculation.
        String millisString = "0";
        // The pattern needs full seconds; a string such as "yyyy-MM-dd HH:mm" without them fails
        // to parse and yields 0. Parsing uses the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // 获得的是毫秒数
            String fullMillis = String.valueOf(simpleDateFormat.parse(time).getTime());
            if (fullMillis.length() < 10) {
                return Long.parseLong(fullMillis);
            }
            millisString = fullMillis.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Long.parseLong(millisString);
    }

    //获取当前时间以“yyyy-MM-dd HH:mm:ss”格式的字符串输出
    static String currentTimeString() {
        // Formatting now with the same pattern lets it go through parseTimeMillis like the server
        // dates, which also drops the milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    //按当前时间计算任务时间进度百分比
    static int calcTimePercent(String startDate, String finishDate) {
        int percent = 0;
        long start = parseTimeMillis(startDate);
        long finish = parseTimeMillis(finishDate);
        long now = parseTimeMillis(currentTimeString());
        // The only case skipped is a zero-length span whose start is still ahead; it returns 0. A
        // zero-length span that has started returns 100 below, so the division never sees finish
        // equal to start.
        if (finish != start || now >= start) {
            if (now >= finish) {
                percent = 100;
            } else {
                // Example: start at 0 s, finish at 1000 s, now at 250 s gives 250 * 100 / 1000 =
                // 25. A negative result, when now is before start, leaves percent at 0.
                int value = (int) ((now - start) * 100L / (finish - start));
                if (value >= 0) {
                    percent = value;
                }
            }
        }
        return percent;
    }

    //提交任务进度，用户ID为0时保存到本地
    static void inlineSetProgress(final TaskDetailActivity activity) {
        AfinalClient client = activity.mainApp.getAfinalClient();
        // A user number of 0 saves the progress through the offline task store instead of the
        // server. A non-null result counts as saved and gets the same success toast and acceptance
        // step as the online path.
        if (activity.mainApp.getUserNo() == 0) {
            TaskInfoDao.getInstance(activity);
            if (TaskInfoDao.setTaskPercentageOffLine(activity.mainApp.getUserNo(), activity.mainApp.getEnterpriseNo(), activity.taskId, activity.progress) != null) {
                Toast.makeText(activity, "修改进度成功", Toast.LENGTH_SHORT).show();
                // Reaching 100% always moves on to an acceptance request after a successful save,
                // on both paths; callers rely on this instead of calling applyAcceptance
                // themselves.
                if (activity.progress == 100) {
                    activity.applyAcceptance();
                }
            }
        } else {
            client.setTaskPercentage(activity.mainApp.getUserNo(), activity.mainApp.getEnterpriseNo(), activity.taskId, activity.progress, new HttpCallBack() {
                @Override
                public void onResult(Object data, boolean isError, String msg) {
                    if (!activity.isFinishing()) {
                        if (isError) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            ResultInfo resultInfo = (ResultInfo) data;
                            if (resultInfo.isSuccess()) {
                                Toast.makeText(activity, "修改进度成功", Toast.LENGTH_SHORT).show();
                                if (activity.progress == 100) {
                                    activity.applyAcceptance();
                                }
                            } else {
                                // Among failed replies only return code 1001 shows a toast; any
                                // other code leaves the screen without feedback.
                                String code = String.valueOf(resultInfo.getReturncode());
                                if (code != null && code.equals("1001")) {
                                    Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }
                }

                @Override
                public void onFailure() {
                }
            });

        }
    }

    //根据权限初始化更多操作面板
    static void inlineAccessControl(TaskDetailActivity activity, TaskInfo info) {
        // The panel is built only for a loaded task with a creator, not yet accepted (status 4),
        // and with update permission for the task module; otherwise the more button is hidden.
        if (info != null && info.getCreatorid() != 0 && info.getStatus() != 4
                && UserPermission.hasUpdatePermission(activity, AppModule.Module.TASK)) {
            activity.morePanel = new MorePanelView(activity.context);
            OperationPermissionUtils.setPanelView(activity.morePanel);
            // Icon slots are fixed: 0 is delete, 1 is edit, 2 is add subtask. The hideOperateIco
            // indexes below refer to these slots.
            activity.morePanel.showFirstIcon(R.drawable.more_panel_delete_icon);
            activity.morePanel.showSecondIcon(R.drawable.more_panel_edit_icon);
            activity.morePanel.showThirdIcon(R.drawable.more_panel_subtask_icon);
            activity.morePanel.setFirstText(R.string.more_delete);
            activity.morePanel.setSecondText(R.string.more_edit);
            activity.morePanel.setThirdText(R.string.more_add_subtask);
            activity.morePanel.setFirstClickListener(activity.new delTaskOnClickListener());
            activity.morePanel.setSecondClickListener(activity.new editTaskOnClicktener());
            activity.morePanel.setThirdClickListener(activity.new addSubTaskOnClicktener());
            // Only the creator may delete or edit, so everyone else loses slots 0 and 1.
            if (info.getCreatorid() != activity.mainApp.getUserNo()) {
                OperationPermissionUtils.hideOperateIco(0);
                OperationPermissionUtils.hideOperateIco(1);
            }
            // Adding a subtask needs the user to be handler or creator, and is also barred while
            // the task waits for acceptance.
            if ((info.getHandeler() != activity.mainApp.getUserNo() && info.getCreatorid() != activity.mainApp.getUserNo())
                    || activity.taskInfo.getStatus() == 3) {
                OperationPermissionUtils.hideOperateIco(2);
            }
            // When OperationPermissionUtils.getCount() reports 3, the more button is hidden as
            // well.
            if (OperationPermissionUtils.getCount() == 3) {
                activity.moreButton.setVisibility(View.GONE);
            }
        } else {
            activity.moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the task editor (type 2) with the current task, the draft flag and any loaded
     * attachments, under request code 199. If the editor returns 99, onActivityResult closes this
     * screen with result 199.
     */
    public class editTaskOnClicktener implements View.OnClickListener {
        private String draftFlag;

        public editTaskOnClicktener() {
        }

        public editTaskOnClicktener(String draftFlag) {
            this.draftFlag = draftFlag;
        }

        @Override
        public void onClick(View v) {
            // Does nothing until the task has loaded, which also covers a click on the draft bar
            // made while offline.
            if (taskInfo != null) {
                Intent intent = new Intent(context,
                        NewTaskActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("taskinfo", taskInfo);
                if ("isFromdraft".equals(fromDraft)) {
                    intent.putExtra("fromdraft", "isFromdraft");
                } else {
                    intent.putExtra("fromdraft", "notIsFromdraft");
                }

                if (attachments != null && attachments.size() > 0) {
                    intent.putExtra("attList", attachments);
                }
                startActivityForResult(intent, 199);
                overridePendingTransition(R.anim.push_forward_in,
                        R.anim.push_forward_out);
            }
        }

    }

    /**
     * Opens the editor in subtask mode (type 1) under request code 100; a result of 99 makes
     * onActivityResult reset the counters and reload the tree.
     */
    public class addSubTaskOnClicktener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (taskInfo != null) {
                Intent intent = new Intent(
                        TaskDetailActivity.this,
                        NewTaskActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("id", taskInfo.getId());
                // A task with no module id is treated as its own module root, so the new subtask
                // is filed under this task's id.
                if (taskInfo.getModelid() == 0)
                    taskInfo.setModelid(taskInfo.getId());
                intent.putExtra("modeId", taskInfo.getModelid());
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.push_forward_in,
                        R.anim.push_forward_out);
            }
        }

    }

    /**
     * Deletes only after the user confirms. Success sets result 199 and closes, the same signal
     * the edit flow uses, so the screen that opened this one sees both the same way.
     */
    public class delTaskOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 删除确认对话框
            new AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(getString(R.string.delete_dialog_title))
                    .setMessage(getString(R.string.delete_task_message))
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (taskInfo != null) {
                                mainApp.getAfinalClient().deleteTask(mainApp.getUserNo(), mainApp.getEnterpriseNo(), taskId, new HttpCallBack() {
                                    @Override
                                    public final void onResult(Object data, boolean isError, String msg) {
                                        if (!isFinishing()) {
                                            if (isError) {
                                                Toast.makeText(TaskDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The delete reply is read as a raw string and
                                                // parsed with ExplainServerInfoUtil, unlike the
                                                // other calls that receive a ResultInfo; a null
                                                // parse counts as failure.
                                                ResultInfo result = ExplainServerInfoUtil.parserResult((String) data);
                                                if (result != null && ExplainServerInfoUtil.isSuccess(result.getReturncode())) {
                                                    Toast.makeText(TaskDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                                    setResult(199);
                                                    finish();
                                                } else {
                                                    Toast.makeText(TaskDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                        }
                                    }

                                    @Override
                                    public final void onFailure() {

                                    }
                                });
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.dialog_cancel), null).show();
        }

    }

    //任务进度拖拽监听
    class SeekbarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            progressText.setText(progress + "%");
            if (timeProgress > progress) {
                behindProgressBar.setProgress(progress);
                aheadProgressBar.setProgress(progress);
                behindProgressBar.setVisibility(View.VISIBLE);
                aheadProgressBar.setVisibility(View.GONE);
            } else {
                behindProgressBar.setProgress(progress);
                aheadProgressBar.setProgress(progress);
                behindProgressBar.setVisibility(View.GONE);
                aheadProgressBar.setVisibility(View.VISIBLE);
            }
            TaskDetailActivity.this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            inlineSetProgress(TaskDetailActivity.this);
        }
    }

    // 按键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the activity can close with its own slide-out animation; all
        // other keys go to the default handling.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                this.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 99 result code from a child screen is acted on; other codes only reach the
        // superclass.
        if (requestCode == 199 && resultCode == 99) {
            setResult(199);
            finish();
        } else if (requestCode == 99 && resultCode == 99) {
            // A 99 result for request 99 must come with extras, since the comment count is read
            // from them without a null check.
            Bundle bundle = data.getExtras();
            int commentCount = bundle.getInt("commentcount");
            headView.setCommentCount(commentCount,
                    taskId, "Task");
        } else if (requestCode == 100 && resultCode == 99) {
            // The counters and the tree are cleared before reloading because addSubTasks only adds
            // views and increments the counters.
            completedSubTaskCount = 0;
            unfinishedSubTaskCount = 0;
            subTaskLayout.removeAllViews();
            loadTask();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取附件
    class GetAtts extends GetAttachment {

        public GetAtts(String attachmentIds, Activity owner,
                       LinearLayout layout) {
            super(attachmentIds, owner, layout);
        }

        @Override
        protected final void showAttachments(Group<AttachmentInfo> attachments) {
            // A null group keeps the previously stored attachments, so the edit screen receives
            // the last group that did load.
            super.showAttachments(attachments);
            if (attachments != null) {
                TaskDetailActivity.this.attachments = attachments;
            }
        }

    }

    //显示更多操作菜单
    public void showPopupWindow(final View view) {
        // morePanel is built only after a successful load, so a null panel is reported with the
        // network toast.
        if (morePanel == null) {
            Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        } else if (popupWindow == null || !popupWindow.isShowing()) {
            view.setSelected(true);
            popupWindow = morePanel
                    .showPopupWindow();
            popupWindow.showAtLocation((View) findViewById(R.id.rootlayout),
                    Gravity.BOTTOM | Gravity.RIGHT, 40, 60);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    view.setSelected(false);
                }
            });
        }

    }

    /**
     * Adds one item per child of parentId into layout, then recurses into each child's container,
     * so nesting follows the parentid links. Labels build up like "2", then "2.1", then "2.1.3",
     * and each level is indented another 10 dp.
     */
    final void addSubTasks(int level, String no, String parentId,
                                    ViewGroup layout) throws JSONException {
        HashMap<String, JSONObject> subTasks = subTaskMap.get(parentId);
        if (subTasks != null) {
            // Children are fetched by the keys "1" to "n", where n is the number of children. Rows
            // whose deep falls outside that range are skipped, e.g. deep values "1" and "3" only
            // show "1".
            for (int i = 0; i < subTasks.size(); i++) {
                String taskName = "";
                int titlelenth = 0;
                MyDetailItem subTaskItem = new MyDetailItem(
                        TaskDetailActivity.this);
                JSONObject subTaskObj = subTasks.get((i + 1) + "");
                if (subTaskObj != null) {
                    subTaskItem.setLabel(no + (i + 1));
                    subTaskItem.getContainer().setPadding(
                            UiUtil
                                    .dip2px(
                                            TaskDetailActivity.this,
                                            10.0F)
                                    * level, 0, 0, 0);
                    if (subTaskObj.has("taskname")) {

                        taskName = subTaskObj.getString("taskname");
                        titlelenth = taskName.length();
                        subTaskItem.setValue(taskName);
                    }

                    if (subTaskObj.has("startdate")
                            && subTaskObj.has("finishdate")) {
                        String startDate = subTaskObj.getString("startdate");
                        if (startDate != null && startDate.length() >= 10) {
                            // Characters 5 to 10 of "yyyy-MM-dd..." give "MM-dd", so the line
                            // shows month and day only. Shorter strings are kept as they are.
                            startDate = startDate.substring(5, 10);
                        }
                        String endDate = subTaskObj.getString("finishdate");
                        if (endDate != null && endDate.length() >= 10) {
                            endDate = endDate.substring(5, 10);
                        }
                        // "joinusers" is read without a has() check, so a missing key throws a
                        // JSONException that stops the whole tree walk in loadTask.
                        String datestr = subTaskObj.getString("joinusers") + "   "
                                + startDate + "至" + endDate;
                        datestr = taskName + "  " + datestr;
                        SpannableString styledText = new SpannableString(datestr);
                        // Both spans start two characters after the title, the width of the
                        // separator, so only the people and dates part is drawn orange at the
                        // content size while the title keeps its style.
                        styledText.setSpan(new ForegroundColorSpan(0xFFF47933),
                                titlelenth + 2, datestr.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        styledText.setSpan(
                                new AbsoluteSizeSpan(
                                        UiUtil
                                                .dip2px(
                                                        TaskDetailActivity.this,
                                                        Skin.contentTextSize)),
                                titlelenth + 2, datestr.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        subTaskItem.setStyledValue(styledText);
                    }

                    if (subTaskObj.has("taskid")) {
                        // A task id of "0" marks an item that cannot be opened, so its arrow is
                        // hidden and no click handler is set.
                        if (subTaskObj.getString("taskid").trim().equals("0")) {
                            subTaskItem.hideArrow();
                        } else {
                            subTaskItem.setTag(subTaskObj
                                    .getString("taskid"));
                            subTaskItem.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    try {
                                        // The id travels in the view tag. If it does not parse,
                                        // the "taskid" extra is left out and the new screen reads
                                        // 0.
                                        int taskID = Integer.parseInt((String) v
                                                .getTag());
                                        bundle.putInt("taskid", taskID);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    bundle.putString("type", "me");
                                    bundle.putInt("modelId", modelId);
                                    intent.putExtras(bundle);
                                    intent.setClass(
                                            TaskDetailActivity.this,
                                            TaskDetailActivity.class);
                                    // Opens a new instance of this same screen for the subtask and
                                    // keeps the parent's module id, so the subtask screen loads
                                    // within the same module.
                                    startActivity(intent);
                                    overridePendingTransition(
                                            R.anim.push_forward_in,
                                            R.anim.push_forward_out);
                                }
                            });
                        }
                        // The recursion uses the child's own task id as the next parent key, and
                        // the child's container as the target view group.
                        addSubTasks(level + 1, no + (i + 1) + ".",
                                subTaskObj.getString("taskid"),
                                subTaskItem.getContainer());
                    }

                    if (subTaskObj.has("status")) {
                        int status = subTaskObj.getInt("status");
                        // Statuses 0, 1 and 2 count as unfinished and 3 as waiting for acceptance;
                        // 4, 5 and 6 touch neither counter.
                        if (status == 0 || status == 1 || status == 2) {
                            unfinishedSubTaskCount++;
                        }

                        if (status == 3) {
                            completedSubTaskCount++;
                        }
                    }

                    // A 1-pixel divider is added before every item, so the first item also has a
                    // line above it.
                    DetailDivider divider = new DetailDivider(
                            TaskDetailActivity.this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, 1);
                    layout.addView(divider, params);
                    layout.addView(subTaskItem);
                }
            }
        }

    }

    /**
     * Only defers to the superclass; returning to this screen does not reload the task, so
     * refreshing depends on the onActivityResult branches.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
