/*
 * Main tabbed screen. onCreate adds the tabs (schedule only with permission) and starts the push
 * and email services if they are not running. For a launch carrying a "goto" extra it opens the
 * matching screen, finishing itself for the creation screens. It then runs the date check while a
 * stored flag is unset, raises notifications for unread push messages, checks the server version
 * before any update check, and refreshes the profile in the background. The helper classes reach
 * back through package fields: the menu listener uses tabHost and app, and the clock thread,
 * timeHandler, showTimeToast and onActivityResult share dateCheckRunning, the millisecond fields
 * and toast.
 */
package cn.oa.android.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.active.ActiveDetailActivity;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.cases.CasesDetailActivity;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.duty.DutyActivity;
import cn.oa.android.app.email.EmailService;
import cn.oa.android.app.fax.FaxDetailActivity;
import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.meeting.MeetingDetailsActivity;
import cn.oa.android.app.news.NewsDetailActivity;
import cn.oa.android.app.plan.NewPlanActivity;
import cn.oa.android.app.plan.PlanDetailActivity;
import cn.oa.android.app.pms.PmsDetailActivity;
import cn.oa.android.app.pms.PmsMessagesActivity;
import cn.oa.android.app.pms.SentPmsActivity;
import cn.oa.android.app.report.NewReportActivity;
import cn.oa.android.app.report.ReportDetailActivity;
import cn.oa.android.app.schedule.MyScheduleActivity;
import cn.oa.android.app.tasksmanage.NewTaskActivity;
import cn.oa.android.app.tasksmanage.TaskDetailActivity;
import cn.oa.android.app.teleconference.NewTelActivity;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MyTabHost;
import cn.oa.android.offline.savedata.PushMessageInfoDao;
import cn.oa.android.util.PhoneTools;
import cn.oa.android.util.TabsUtil;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseTabActivity {

    /**
     * Set from getApplication in onCreate; the nested tasks and listeners read it for the API
     * client, the user and enterprise numbers, and the exit calls.
     */
    MainApp app;
    ApiClient apiClient;

    /**
     * Null until onCreate; the check below throws if onCreate ever runs again on the same
     * instance.
     */
    MyTabHost tabHost;

    /**
     * Loop condition of the clock thread: set true by markDateCheckRunning when the thread starts,
     * and false in onActivityResult for request 90.
     */
    boolean dateCheckRunning;
    /**
     * The clock thread started from the time-sync dialog; each tap on 确定 replaces the reference
     * with a new thread.
     */
    Thread dateThread;

    /**
     * Wall time when CheckDateTask compared dates; currentMillis minus this is the time that
     * elapsed before the clock thread started.
     */
    long localStartMillis;
    long currentMillis;

    /**
     * Text of the push that opened this screen, used only for efax to choose the action extra.
     */
    private String note;
    /**
     * Id extra of that push, read only when goto is present; 0 otherwise.
     */
    private int targetId;

    // 显示同步时间的提示
    Toast toast;

    /**
     * One listener for all six menu items; it switches on the item id.
     */
    MenuItem.OnMenuItemClickListener menuItemListener = new MainActivity$1(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK_INT above 7 means API level 8 or later; older devices skip the MobileProbe calls
        // here and in onPause and onResume.
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onCreate(this);
        }
        getWindow().setBackgroundDrawable(null);
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

        app = (MainApp) getApplication();
        apiClient = app.getApiClient();
        MainApp.appId = app.getApiUrl();

        // Must come before setContentView, as Android refuses window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tabs);
        if (tabHost != null) {
            throw new IllegalStateException("Trying to intialize already initializd TabHost");
        }
        tabHost = (MyTabHost) getTabHost();

        // The schedule tab appears when the module is available, or when the modules map has a
        // Today entry and the user may create schedules.
        boolean myScheduleTabState = (UserPermission
                .isModuleAvailable(this, AppModule.Module.SCHEDULE))
                || (app
                .getModules()
                .get("Today") != null && UserPermission
                .hasCreatePermission(this, AppModule.Module.SCHEDULE));
        if (myScheduleTabState) {
            TabsUtil.addTab(tabHost, getString(R.string.title_schedule),
                    R.drawable.main_tab_myschedule, 1,
                    new Intent(this, MyScheduleActivity.class));
        }
        TabsUtil.addTab(tabHost, getString(R.string.title_about),

                R.drawable.main_tab_meeting, 2, new Intent(this,
                        EnterpriseActivity.class));
        TabsUtil.addTab(tabHost, getString(R.string.title_colleague),
                R.drawable.main_tab_contacts, 3,
                new Intent(this, ColleagueBaseActivity.class).putExtra("fromMain", true));
        TabsUtil.addTab(tabHost, getString(R.string.title_setting), R.drawable.main_tab_setting,
                4, new Intent(this, SettingActivity.class));

        // Called right before the programmatic switch to tab2, as onActivityResult also does
        // before its own switch.
        MyTabHost.setRun();
        tabHost.setCurrentTabByTag("tab2");

        // 运行推送提醒的后台服务
        if (!PhoneTools.isServiceRunning(MainActivity.this, SystemMessageService.class.getName())) {
            Intent bindSystemServiceIntent = new Intent(MainActivity.this.getApplicationContext(),
                    SystemMessageService.class);
            // Started with the application context, while the email service below gets this
            // activity as its context.
            startService(bindSystemServiceIntent);
        }

        // 运行邮件提醒的后台服务
        if (!PhoneTools.isServiceRunning(MainActivity.this, EmailService.class.getName())) {
            Intent bindEmailServiceIntent = new Intent(this, EmailService.class);
            startService(bindEmailServiceIntent);
        }

        // 推送
        String goTo = getIntent().getStringExtra("goto");
        if (goTo != null) {
            targetId = getIntent().getIntExtra("id", 0);
        }
        note = getIntent().getStringExtra("note");

        // An empty or absent goto skips dispatch and may show the update info instead; an unknown
        // value opens nothing. Creation targets (tel_meeting through newreport) finish this
        // activity after starting theirs, leaving MainActivity off the stack, while detail targets
        // keep it underneath.
        if (goTo != null && !goTo.equals("")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // tel_meeting(电话会议)
            if (goTo.equals("tel_meeting")) {
                intent.setClass(MainActivity.this, NewTelActivity.class);
                startActivity(intent);
                MainActivity.this.overridePendingTransition(R.anim.dync_enter_scale_small,
                        R.anim.dync_exit_scale_big);
                finish();
            }
            // contact(通讯录)
            else if (goTo.equals("contact")) {
                intent.setClass(MainActivity.this, ColleagueBaseActivity.class);
                startActivity(intent);
                MainActivity.this.overridePendingTransition(R.anim.dync_enter_scale_small,
                        R.anim.dync_exit_scale_big);
                finish();
            }
            // newpms(新建短信)
            else if (goTo.equals("newpms")) {
                intent.setClass(MainActivity.this, SentPmsActivity.class);
                startActivity(intent);
                MainActivity.this.overridePendingTransition(R.anim.dync_enter_scale_small,
                        R.anim.dync_exit_scale_big);
                finish();
            }
            // newtask(新建任务)
            else if (goTo.equals("newtask")) {
                intent.setClass(MainActivity.this, NewTaskActivity.class);
                startActivity(intent);
                MainActivity.this.overridePendingTransition(R.anim.dync_enter_scale_small,
                        R.anim.dync_exit_scale_big);
                finish();
            }
            // newplan(新建计划)
            else if (goTo.equals("newplan")) {
                intent.setClass(MainActivity.this, NewPlanActivity.class);
                startActivity(intent);
                MainActivity.this.overridePendingTransition(R.anim.dync_enter_scale_small,
                        R.anim.dync_exit_scale_big);
                finish();
            }
            // newreport(新建情报)
            else if (goTo.equals("newreport")) {
                intent.setClass(MainActivity.this, NewReportActivity.class);
                startActivity(intent);
                MainActivity.this.overridePendingTransition(R.anim.dync_enter_scale_small,
                        R.anim.dync_exit_scale_big);
                finish();
            }
            // news(新闻)
            else if (goTo.equals("news")) {
                intent.setClass(MainActivity.this, NewsDetailActivity.class);
                // Each detail screen gets targetId under its own key, such as newsid, planid,
                // reportid or id.
                bundle.putInt("newsid", targetId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            // plan(计划)
            else if (goTo.equals("plan")) {
                intent.setClass(MainActivity.this, PlanDetailActivity.class);
                bundle.putInt("planid", targetId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            // report(情报)
            else if (goTo.equals("report")) {
                intent.setClass(MainActivity.this, ReportDetailActivity.class);
                bundle.putInt("reportid", targetId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            // meeting(会议)
            else if (goTo.equals("meeting")) {
                intent.setClass(MainActivity.this, MeetingDetailsActivity.class);
                bundle.putInt("id", targetId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            // task(任务)
            else if (goTo.equals("task")) {
                intent.setClass(MainActivity.this, TaskDetailActivity.class);
                bundle.putInt("taskid", targetId);
                bundle.putString("type", "me");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            // activity(活动)
            else if (goTo.equals("activity")) {
                intent.setClass(MainActivity.this, ActiveDetailActivity.class);
                bundle.putInt("ActiveID", targetId);
                bundle.putInt("has_join", 0);
                bundle.putInt("position", 0);
                bundle.putInt("intent_type", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            // process(流程)
            else if (goTo.equals("process")) {
                intent.setClass(MainActivity.this, CasesDetailActivity.class);
                bundle.putInt("id", targetId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            // pms(短信)
            else if (goTo.equals("pms")) {
                intent.setClass(MainActivity.this, PmsDetailActivity.class);
                bundle.putInt("id", targetId);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.dync_enter_scale_small,
                        R.anim.dync_exit_scale_big);
            }
            // efax(云传真)
            else if (goTo.equals("efax")) {
                intent.setClass(MainActivity.this, FaxDetailActivity.class);
                bundle.putInt("faxid", targetId);
                // A null note puts no action; otherwise a note containing 收到 gives action 0 and
                // any other note gives 1.
                if (note != null) {
                    if (note.indexOf("收到") >= 0) {
                        bundle.putInt("action", 0);
                    } else {
                        bundle.putInt("action", 1);
                    }
                }
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.dync_enter_scale_small,
                        R.anim.dync_exit_scale_big);
            }
            // duty(值班)
            else if (goTo.equals("duty")) {
                intent.setClass(MainActivity.this, DutyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.dync_enter_scale_small,
                        R.anim.dync_exit_scale_big);
            }

        } else {
            // 更新信息提示
            if (!getIntent().hasExtra("isSetFrom")) {
                if (LoginConfig.showUpdateInfo(MainActivity.this)) {
                    MyDialog.showAboutDialog(MainActivity.this);
                }
            }
        }

        // 检查当前系统时间是否正确，只检查一次
        if (!LoginConfig.isCheck(MainActivity.this)) {
            new MainActivity$CheckDateTask(MainActivity.this).execute();
            LoginConfig.setCheck(MainActivity.this, true);
        }

        // 显示未读推送的通知
        PushMessageInfoDao pushMessageInfoDao = new PushMessageInfoDao(
                MainActivity.this);
        // Counts are taken with the flag true, then false; each non-zero count gets its own
        // showNotification call with the same flag as its third argument.
        int num = pushMessageInfoDao.countMessages(
                app.getUserNo(), true,
                app.getEnterpriseNo());
        if (num > 0) {
            app.showNotification(num, true, true);
        }
        int snum = pushMessageInfoDao.countMessages(
                app.getUserNo(), false,
                app.getEnterpriseNo());
        if (snum > 0) {
            app.showNotification(snum, true, false);
        }
        // The startup check is silent; the 检查更新 menu item calls it with true.
        checkServerVersion(false);

        // 后台更新用户信息
        new MainActivity$LoadProfileTask(MainActivity.this).execute();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onPause(this);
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
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 切换账号：打开登录界面
     */
    static void switchAccount(MainActivity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        // NO_HISTORY removes the login screen once the user leaves it. CLEAR_TOP finishes any
        // activities above an existing LoginActivity in the task, along with that instance, and
        // then starts a fresh one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.dync_enter_scale_small,
                R.anim.dync_exit_scale_big);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 90 is the date settings screen opened from the time-sync dialog; its return
        // stops the clock thread after its current sleep and hides its toast.
        if (requestCode == 90) {
            dateCheckRunning = false;
            if (toast != null) {
                toast.cancel();
            }
        }
        // A cancelled result from any request moves to position 1, the second tab added, so which
        // tab that is depends on whether the schedule tab exists.
        if (resultCode == RESULT_CANCELED) {
            MyTabHost.setRun();
            tabHost.setCurrentTab(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The ids here are the cases of the menu listener's switch; the third argument orders the
        // items 1 to 6, and returning true lets the menu show.
        menu.add(0, 8, 1, "设置").setIcon(R.drawable.ic_base_btn_setting).setOnMenuItemClickListener(
                menuItemListener);
        menu.add(0, 3, 2, "清空记录").setIcon(R.drawable.ic_base_btn_clear).setOnMenuItemClickListener(
                menuItemListener);
        menu.add(0, 7, 3, "切换账号").setIcon(R.drawable.ic_base_btn_change).setOnMenuItemClickListener(
                menuItemListener);
        menu.add(0, 6, 4, "关于").setIcon(R.drawable.ic_base_btn_about).setOnMenuItemClickListener(
                menuItemListener);
        menu.add(0, 5, 5, "安全退出").setIcon(R.drawable.ic_base_btn_quit).setOnMenuItemClickListener(
                menuItemListener);
        menu.add(0, 9, 6, "检查更新").setIcon(R.drawable.ic_base_btn_update).setOnMenuItemClickListener(
                menuItemListener);
        return true;
    }

    /**
     * 清除notification
     */
    final public void clearTaskState() {
        // Acts only while TaskService runs; otherwise nothing changes.
        boolean isClick = PhoneTools.isServiceRunning(MainActivity.this,
                TaskService.class.getName()); // 判断当前service是否在运行
        if (isClick) {
            app.showBackTaskNotification(0, "");
        }
    }

    final public void openActivity(Class<?> pClass) {
        Intent intent = new Intent(this, pClass);
        // Only these two targets get extras: fromMain for the colleague screen and notFromNotify
        // for the message list, both as int 1.
        if (pClass.equals(ColleagueBaseActivity.class)) {
            intent.putExtra("fromMain", 1);
        }
        if (pClass.equals(PmsMessagesActivity.class)) {
            intent.putExtra("notFromNotify", 1);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.dync_enter_scale_small, R.anim.dync_exit_scale_big);
    }

    /**
     * Called by the clock thread as its first step, before it reads the flag in its loop.
     */
    static void markDateCheckRunning(MainActivity activity) {
        activity.dateCheckRunning = true;
    }

    /**
     * 在底部显示同步后的时间
     */
    static void showTimeToast(MainActivity activity, String time) {
        // One Toast is reused and its text updated each second, so onActivityResult can cancel the
        // same instance.
        if (activity.toast == null) {
            activity.toast = Toast.makeText(activity, time, Toast.LENGTH_LONG);
        } else {
            activity.toast.setText(time);
        }
        // Placed at the bottom centre, 50 dp up, converted to pixels for the screen.
        activity.toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                UiUtil.dip2px(activity, 50.0F));
        activity.toast.show();
    }

    /**
     * @param timeString 格式为yyyy-MM-dd HH:mm:ss字符串（24小时制）
     * @return 转换成了以毫秒为单位的时间
     */
    public static long getTime(String timeString) {
        // Starts as "0", so any failure, such as a null or unparsable string, returns 0; parsing
        // uses the device's default time zone.
        String timeStamp = "0";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sdf.parse(timeString);
            timeStamp = String.valueOf(d.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Long.parseLong(timeStamp);

    }

    /**
     * 手动检查更新
     */
    static void checkUpdateManually(MainActivity activity) {
        // Package-level entry because checkServerVersion is private and the menu listener is a
        // separate class; passing true shows progress and toasts.
        activity.checkServerVersion(true);
    }

    /**
     * 检测版本更新
     *
     * @param showProgress 是否显示对话框 true:显示 ; false:不显示
     */
    private void checkServerVersion(boolean showProgress) {
        // Reads the stored permission JSON. The update check runs only when content.version
        // exists, is non-empty after trimming and compares at least equal to 1.2.9.2. A missing
        // key or a JSON error ends with no check and no dialog.
        String jsn = LoginConfig.getPermission(this);
        try {
            JSONObject json = new JSONObject(jsn);
            if (json.has("content")) {
                JSONObject content = json.getJSONObject("content");
                if (content.has("version")) {
                    String serverVersion = content.getString("version");
                    serverVersion = serverVersion.trim();
                    if (serverVersion != null && !serverVersion.equals("")) {
                        String version = "1.2.9.2";
                        if (compareVersion(serverVersion, version) >= 0) {
                            new MainActivity$CheckUpdateTask(this, showProgress).execute();
                        } else {
                            // 服务端版本过低时提示管理员
                            if (UserPermission.isAdmin(this) || UserPermission.isSuperAdmin(this)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                String title = "重要提示";
                                String message = "检测到您的服务端版本过低，" +
                                        "部分模块有可能会出现异常，请先更新服务端";
                                builder.setIcon(android.R.drawable.ic_dialog_info);
                                builder.setTitle(title);
                                builder.setMessage(message);
                                builder.setNegativeButton("知道了", null);
                                builder.show();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Loops over the longer array; a part past the end compares as "".
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String na = versionPart(i < pa.length ? pa[i] : "");
            String nb = versionPart(i < pb.length ? pb[i] : "");
            // With digits only and no leading zeros, a longer part is the larger number, e.g. "10"
            // over "9", and equal lengths compare by characters. Comparing strings avoids integer
            // overflow on long parts.
            if (na.length() != nb.length()) {
                return na.length() < nb.length() ? -1 : 1;
            }
            int c = na.compareTo(nb);
            if (c != 0) {
                return c < 0 ? -1 : 1;
            }
        }
        // Equal after all parts, e.g. 1.2 and 1.2.0, returns 0.
        return 0;
    }

    /**
     * Keeps only the digits of a version part, without leading zeros.
     */
    private static String versionPart(String part) {
        // Example: "02b" becomes "2", and "0" or "" both become "", so a missing part equals zero.
        return part.replaceAll("\\D", "").replaceFirst("^0+", "");
    }

    /**
     * 判断是否退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: a confirm dialog appears instead of an immediate close, and
        // MainActivity$3 finishes on 确定. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("确定要离开？")
                    .setPositiveButton("确定", new MainActivity$3(this))
                    .setNegativeButton("取消", null).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 每秒刷新同步时间的提示
    Handler timeHandler = new MainActivity$2(this);
}
