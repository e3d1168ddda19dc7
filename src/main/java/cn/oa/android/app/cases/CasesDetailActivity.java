/*
 * Shows one approval case and the actions the current user may take on it. loadCaseDetail fetches
 * the case through AfinalClient and, in its callback, fills the title and creator line, the detail
 * rows, the status banner or approve button, and the numbered approval steps. initAction builds
 * the more-panel from the case status and the user's role. Sibling tasks and listeners read and
 * write this activity's package-private fields, such as caseInfo, editValues, attachmentMap,
 * stepDialog and inviteUsers, so they depend on a finished load. onActivityResult passes delete
 * and revoke outcomes from child screens up to the caller.
 */
package cn.oa.android.app.cases;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.CaseInfo;
import cn.oa.android.api.types.DepartmentMain;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.PositionMain;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.process.ApproverActivity;
import cn.oa.android.app.widget.CaseStepDialog;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.MorePanelView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.JSONUtils;
import cn.oa.android.util.MyTextWatcher;
import cn.oa.android.util.StringUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CasesDetailActivity extends BaseTransparetActivity {
    /**
     * Serves as both the request code and the expected result code for comment results. It has the
     * same value as RESULT_CASE_DELETED, so onActivityResult tells the two apart by request code.
     */
    private static final int COMMENT_RESULTCODE = 99;

    /**
     * Result returned to the caller when the case was deleted; delCaseTask and the header back
     * button with resultPending set also return 99.
     */
    private static final int RESULT_CASE_DELETED = 99;

    /**
     * Result returned to the caller when the case was revoked; revocationCaseTask sets the same
     * value, 101.
     */
    private static final int RESULT_CASE_REVOCATION = 101;

    /**
     * Request code for the colleague picker opened from the invite dialog.
     */
    private static final int REQUEST_CODE_INVITE = 100;

    /**
     * Package-private so CheckFromTask can use it. Both the edit screen and the approve screen are
     * started with it, so their revoke and delete results are handled the same way.
     */
    static final int REQUEST_EDIT_CASE = 200;

    private static final int REQUEST_CASE_ACTION = 180;

    /**
     * Read from the launching intent's "id" extra in onCreate and sent with every case request
     * made by this class and its helpers.
     */
    int caseId;

    MainApp mainApp;

    private AfinalClient apiClient;

    DetailHeadView headView;

    Button caseAction;

    String tableName;

    // 附件列表
    Group<AttachmentInfo> attachments;

    /**
     * Shared with DownloadSign, which loads signature images through it; it also loads the step
     * avatars.
     */
    FinalBitmap bitmapLoader;

    LinearLayout detailLayout;

    LinearLayout approvalLayout;

    /**
     * Null until showPopupWindow runs; the edit listener and reminderProcess check for null before
     * dismissing it.
     */
    PopupWindow morePopup;

    MorePanelView morePanel;

    Context context;

    /**
     * Local contact store, used to look up user names and refreshed by GetOneColleague with
     * fetched users.
     */
    ColleagueService colleagueService;

    /**
     * Null until the first successful load; initAction, the approve button and InviteCaseTask all
     * read it.
     */
    CaseInfo caseInfo;

    /** 当前步骤名 **/
    String currentStepName;

    /**
     * When true, leaving through the header back button returns RESULT_CASE_DELETED to the caller.
     */
    boolean resultPending;

    /**
     * Created by openStepDialogListener. InviteCaseTask reads its input text and dismisses it, and
     * onActivityResult writes the picked names into it.
     */
    CaseStepDialog stepDialog;

    /** 邀请审批人返回的用户号码 **/
    String inviteUsers;

    /**
     * Static, so the list is shared by every instance; HttpCallBackPosition replaces it with each
     * parsed response.
     */
    static List<PositionMain.Position> positions;

    /**
     * Static, so the list is shared by every instance; HttpCallBackDepartment replaces it with
     * each parsed response.
     */
    static List<DepartmentMain.Department> departments;

    /**
     * Attachments of detail fields, keyed by their nameid. GetAtts fills it as lists arrive, and
     * CheckFromTask sends it to the edit screen as attList.
     */
    HashMap<String, ArrayList<AttachmentInfo>> attachmentMap;

    private RelativeLayout rootLayout;

    /**
     * Comment count from the last load, handed to the header view.
     */
    int commentCount;

    LayoutInflater inflater;

    /** 表单 ID **/
    int formId = -1;

    /** 申请单主题 **/
    String caseTitle;

    /** 申请单摘要 **/
    String abstractText = "";

    /** 红头文件编号 **/
    String redTitle = "";

    /** 是否含有动态表单 **/
    boolean hasDynaform = false;

    /** 供编辑使用的表单内容 **/
    HashMap<String, String> editValues = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MobileProbe tracking is only called on API levels above 7; onResume and onPause use the
        // same guard.
        if (android.os.Build.VERSION.SDK_INT > 7) {
            MobileProbe.onCreate(this);
        }
        setContentView(R.layout.case_detail);
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
        bitmapLoader = FinalBitmap.create(this);

        context = this;
        // The launching intent must carry extras; getInt yields 0 when "id" is absent.
        caseId = getIntent().getExtras().getInt("id");
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        colleagueService = new ColleagueService(this);
        mainApp = (MainApp) getApplication();
        apiClient = mainApp.getAfinalClient();

        this.headView = (DetailHeadView) findViewById(R.id.detail_head);
        headView.setRightTextRes(R.string.case_opinion);
        headView.setBackClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // setResult must come before finish for the caller to receive the code.
                if (resultPending) {
                    setResult(RESULT_CASE_DELETED);
                }
                finish();
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        rootLayout.setBackgroundColor(Skin.detailRootBackgroundColor);

        RelativeLayout approveRoot = (RelativeLayout) findViewById(R.id.approval_root);
        approveRoot.setBackgroundResource(Skin.detailBottomBarBackground);

        caseAction = (Button) findViewById(R.id.case_action);
        caseAction.setBackgroundResource(Skin.detailActionButtonBackground);

        approvalLayout = (LinearLayout) findViewById(R.id.approval_layout);
        // Created before loading so that GetAtts can store into it as soon as attachment lists
        // arrive.
        attachmentMap = new HashMap<String, ArrayList<AttachmentInfo>>();

        // Runs after all views are looked up, because the load callback writes into them.
        loadCaseDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT > 7) {
            MobileProbe.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (android.os.Build.VERSION.SDK_INT > 7) {
            MobileProbe.onPause(this);
        }
    }

    /**
     * 请求申请单详情
     */
    private void loadCaseDetail() {
        // Requests the case and builds the whole screen from it in the callback.
        // hideActionsAndReload calls this again, so the callback clears detailLayout and
        // approvalLayout and replaces the red-title header block before adding new content.
        AfinalClient apiClient = mainApp.getAfinalClient();

        apiClient.getCaseInfo(mainApp.getUserNo(), mainApp.getEnterpriseNo(),
                caseId, new HttpCallBack() {
                    @Override
                    public void onResult(Object result, boolean stop, String message) {
                        // A response that arrives after the screen began closing is dropped, so no
                        // views of a finishing activity are touched.
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgress();
                        // stop means the request ended with an error message, which
                        // MyDialog.goBackDialog shows.
                        if (stop) {
                            MyDialog.goBackDialog(CasesDetailActivity.this,
                                    message);
                        } else {
                            caseInfo = (CaseInfo) result;
                            // caseInfo carries the id from here on, including when it is passed
                            // whole to ApproverActivity.
                            caseInfo.setCaseid(caseId);
                            formId = caseInfo.getFormid();
                            caseTitle = caseInfo.getCasetitle();

                            TextView titleView = (TextView) findViewById(R.id.case_title);
                            // Html.fromHtml decodes entities and drops tags, so "A&amp;B" shows as
                            // "A&B".
                            titleView.setText(Html.fromHtml(
                                    caseInfo.getCasetitle()).toString());
                            titleView.setTextSize(Skin.itemTitleTextSize);
                            titleView.setTextColor(Skin.itemTitleTextColor);

                            TextView userView = (TextView) findViewById(R.id.creator);
                            userView.setText(caseInfo.getCreator() + "  "
                                    + StringUtil.deleteSecond(caseInfo.getCreatetime())
                                    + " 提交");

                            userView.setTextSize(Skin.itemInfoTextSize);
                            userView.setTextColor(Skin.itemInfoTextColor);

                            // Kept in a field because both the summary row below and the edit
                            // screen use it.
                            abstractText = caseInfo.getForm_abstract();

                            detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
                            // 将详情转换成map对象
                            List<Map<String, String>> contentsList = parseDetailItems(caseInfo.getDetail());
                            // parseDetailItems, called just above, also sets hasDynaform and fills
                            // editValues; either list comes back empty or partial when its JSON
                            // cannot be fully parsed.
                            List<Map<String, String>> process = parseProcessItems(caseInfo.getProcess());

                            // 先查看自由步骤
                            try {
                                // The current step's display name comes from the free-step list.
                                // Each entry whose steptypeid equals caseInfo's step type
                                // overwrites currentStepName, so the last match wins; with no
                                // match the name keeps its previous value, which is null on the
                                // first load.
                                JSONArray steArray = new JSONArray(caseInfo.getFreeStep());
                                int len = steArray.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject step = steArray.getJSONObject(i);

                                    String name = step.getString("name");
                                    if (step.has("steptypeid")) {
                                        if (step.getString("steptypeid").equals(
                                                caseInfo.getSteptype())) {
                                            currentStepName = name;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed free-step list only loses the step name; the rest of
                                // the screen is still built.
                                e.printStackTrace();
                            }

                            caseInfo.setStepTypeDes(currentStepName);

                            // 初始化动作按钮
                            initAction();
                            // 将摘要放在第一位显示
                            detailLayout.removeAllViews();
                            // detailLayout was cleared just above so that a reload does not
                            // duplicate rows. A summary row built from abstractText is then put at
                            // index 0 so it shows first.
                            Map<String, String> aMap = new HashMap<String, String>();
                            aMap.put("name", "摘要");
                            aMap.put("content", abstractText);
                            contentsList.add(0, aMap);

                            // size counts every entry, including a red-title entry that is moved
                            // to the header and skipped with continue.
                            int size = contentsList.size();
                            for (int i = 0; i < size; i++) {
                                Map<String, String> map = contentsList.get(i);
                                View detailItem;
                                // A red-title entry becomes a header block with the enterprise
                                // name instead of a detail row.
                                if (map.get("name").equals("红头文件编号")) {
                                    EditText redText = null;
                                    TextView comCompany = null;
                                    detailItem = inflater.inflate(
                                            R.layout.case_enterprise, null);
                                    redText = (EditText) detailItem
                                            .findViewById(R.id.case_redtitle);
                                    redText.setText(map.get("content"));
                                    redText.setTextColor(Skin.itemInfoTextColor);
                                    redText.setTextSize(Skin.itemInfoTextSize);
                                    // The red-title number is shown but can be neither edited nor
                                    // focused.
                                    redText.setEnabled(false);
                                    redText.setFocusable(false);

                                    // Saved for CheckFromTask, which passes it to the edit screen.
                                    redTitle = map.get("content");

                                    comCompany = (TextView) detailItem
                                            .findViewById(R.id.case_company);
                                    comCompany.setText(mainApp.getEnterpriseInfo().getName());
                                    comCompany.setTextSize(Skin.itemTitleTextSize);

                                    LinearLayout header = (LinearLayout) findViewById(R.id.case_detail_header);
                                    // The header's first child is replaced only if it carries the
                                    // redTitle tag from an earlier load, so reloading keeps a
                                    // single red-title block.
                                    Object tag = header.getChildAt(0).getTag();
                                    if (tag != null && "redTitle".equals((String) tag)) {
                                        header.removeViewAt(0);
                                    }
                                    detailItem.setTag("redTitle");
                                    header.addView(detailItem, 0);
                                    // 红头放在头部,不加入详情列表
                                    continue;

                                } else if (map.get("name").equals("申请人")
                                        && StringUtil.isNumber(map.get("content"))) {

                                    // The applicant row is used only when its content is numeric;
                                    // an applicant entry with other content falls through to the
                                    // generic row below.
                                    detailItem = inflater.inflate(
                                            R.layout.case_detail_user, null);

                                    TextView name = (TextView) detailItem
                                            .findViewById(R.id.case_content_name);
                                    TextView createTime = (TextView) detailItem
                                            .findViewById(R.id.creator);
                                    // The applicant row shows the full creation time, unlike the
                                    // creator line above, which passes it through
                                    // StringUtil.deleteSecond.
                                    createTime.setText(caseInfo.getCreatetime());

                                    TextView depart = (TextView) detailItem
                                            .findViewById(R.id.case_user_depart);
                                    TextView position = (TextView) detailItem
                                            .findViewById(R.id.case_user_position);
                                    // The creator id is the default; applicant data, when present
                                    // and not the text null, names a different user.
                                    int userid = caseInfo.getCreatorid();
                                    String datamapping = caseInfo.getApplicantdata();
                                    if (!TextUtils.isEmpty(datamapping)
                                            && !datamapping.equals("null")) {
                                        // Takes the text between "u:" and ",d:": for
                                        // "u:5,d:12,p:3" the start is 0 + 2 and the end is 3,
                                        // giving "5".
                                        String uid = datamapping.substring(
                                                datamapping.indexOf("u:") + 2,
                                                datamapping.indexOf(",d:"));
                                        userid = Integer.parseInt(uid);
                                    }
                                    String deId = caseInfo.getApplicantDepartment();
                                    String posId = caseInfo.getApplicantPosition();

                                    // The department and position sent with the case are shown
                                    // first; the local contact record below fills only the ones
                                    // that are empty.
                                    depart.setText(deId);
                                    position.setText(posId);

                                    // The name comes from the local contact record; if the store
                                    // has no record, the name view stays as inflated and
                                    // department and position keep the server values.
                                    UserInfo userInfo = colleagueService.getUserInfo(mainApp.getUserNo(), userid,mainApp.getEnterpriseNo());
                                    if (userInfo != null) {
                                        name.setText(userInfo.getUserName());

                                        // failed is set when a fallback value from the local
                                        // record is also empty, which triggers a long toast asking
                                        // the user to resync contacts.
                                        boolean failed = false;
                                        if (TextUtils.isEmpty(deId)) {
                                            depart.setText(userInfo.getDepartment());
                                            failed |= TextUtils.isEmpty(userInfo.getDepartment());
                                        }
                                        if (TextUtils.isEmpty(posId)) {
                                            position.setText(userInfo.getPosition());
                                            failed |= TextUtils.isEmpty(userInfo.getPosition());
                                        }

                                        if (failed) {
                                            Toast.makeText(CasesDetailActivity.this.context, "无法获取最新的部门职位信息，请尝试重新同步您的通讯录。", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    detailItem = inflater.inflate(
                                            R.layout.case_detail_item, null);

                                    TextView name = (TextView) detailItem
                                            .findViewById(R.id.case_content_name);
                                    TextView content = (TextView) detailItem
                                            .findViewById(R.id.case_content);

                                    Button callForMe = (Button) detailItem
                                            .findViewById(R.id.call_for_me);
                                    // The attachments row hides the text view and loads the list
                                    // into its own container instead.
                                    if ((map.get("name")).equals("附件")) {
                                        name.setText(map.get("name"));
                                        LinearLayout attachMents = (LinearLayout) detailItem
                                                .findViewById(R.id.item_attachments_layout);
                                        content.setVisibility(View.GONE);
                                        attachMents.setVisibility(View.VISIBLE);
                                        String contentStr = map.get("content");
                                        // An empty content, "0" or a single quote means there are
                                        // no attachments, so no request is made.
                                        if (!TextUtils.isEmpty(contentStr)
                                                && !contentStr.equals("0")
                                                && !contentStr.equals("'")) {
                                            // This constructor passes the field's nameid, so the
                                            // loaded list is also stored in attachmentMap.
                                            CasesDetailActivity$GetAtts g = new CasesDetailActivity$GetAtts(
                                                    CasesDetailActivity.this, contentStr,
                                                    CasesDetailActivity.this,
                                                    attachMents, map.get("nameid"));
                                            g.execute();
                                        }
                                    } else {
                                        // An item with a dynaformitemid is shown as a table row
                                        // that opens TableDetailActivity with the table id, case
                                        // id and name.
                                        if (map.get("dynaformitemid") != null) {
                                            tableName = map.get("name");
                                            name.setText("表格");
                                            content.setText(Html.fromHtml(tableName));
                                            content.setCompoundDrawablesWithIntrinsicBounds(
                                                    R.drawable.icon_form, 0,
                                                    R.drawable.cases_right, 0);

                                            detailItem.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(
                                                            CasesDetailActivity.this,
                                                            TableDetailActivity.class);
                                                    intent.putExtra("table_id",
                                                            map.get("dynaformitemid"));
                                                    intent.putExtra("case_id",
                                                            caseId);
                                                    intent.putExtra("name",
                                                            tableName);
                                                    startActivityForResult(
                                                            intent, 110);
                                                    overridePendingTransition(
                                                            R.anim.slide_in_right,
                                                            R.anim.slide_out_left);
                                                }
                                            });
                                        } else {
                                            String itemName = map.get("name");
                                            // The name is decoded twice to undo double escaping,
                                            // e.g. "&amp;amp;" becomes "&amp;" and then "&". Text
                                            // from "@&@" on is dropped, e.g. "Phone@&@x" shows as
                                            // "Phone".
                                            itemName = Html.fromHtml(Html.fromHtml(itemName).toString()).toString().trim();
                                            int sepIndex = itemName.indexOf("@&@");
                                            if (sepIndex >= 0) {
                                                itemName = itemName.substring(0, sepIndex);
                                            }

                                            String itemStr = map.get("content");
                                            String stext = map.get("selecttext");
                                            // The placeholders "0" and the all-zero date, like
                                            // missing content, are shown as empty.
                                            if ("0".equals(itemStr)) {
                                                itemStr = "";
                                            }
                                            if (itemStr == null || itemStr.equals("0000-00-00 00:00:00")) {
                                                itemStr = "";
                                            }
                                            name.setText(itemName);
                                            // Any selecttext is appended to the content before
                                            // HTML decoding.
                                            content.setText(Html.fromHtml(itemStr + (stext == null ? "" : stext)));

                                            // Labels that contain a phone-related word get a call
                                            // button, but only when the shown text is not empty.
                                            if (itemName.contains("电话")
                                                    || itemName.contains("手机号码")
                                                    || itemName.contains("联系人手机")
                                                    || itemName.contains("手机")) {
                                                if (!TextUtils.isEmpty(content.getText())) {
                                                // The number dialed is the raw content plus
                                                // selecttext, not the decoded text on screen.
                                                final String phoneNumber = itemStr
                                                        + (stext == null ? ""
                                                                : stext);

                                                callForMe.setVisibility(View.VISIBLE);
                                                callForMe.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        new AlertDialog.Builder(
                                                                CasesDetailActivity.this)
                                                                .setIcon(
                                                                        android.R.drawable.ic_dialog_info)
                                                                .setTitle(
                                                                        "重要提示")
                                                                .setMessage(
                                                                        "本操作将拨打电话\n"
                                                                                + phoneNumber)
                                                                .setPositiveButton(
                                                                        "拨打",
                                                                        new DialogInterface.OnClickListener() {
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int whichButton) {
                                                                                // isNumeric accepts digits only, so a number such as
                                                                                // "010-1234" is refused with a toast instead of
                                                                                // dialed.
                                                                                if (!CasesDetailActivity
                                                                                        .isNumeric(phoneNumber)) {
                                                                                    showToast("电话号码不合法");
                                                                                } else {
                                                                                    // ACTION_CALL dials at once without the dialer
                                                                                    // asking first, which needs the CALL_PHONE
                                                                                    // permission.
                                                                                    Intent intent = new Intent(
                                                                                            Intent.ACTION_CALL,
                                                                                            Uri.parse("tel:"
                                                                                                    + phoneNumber));
                                                                                    startActivity(intent);
                                                                                }
                                                                            }
                                                                        })
                                                                .setNegativeButton(
                                                                        "取消",
                                                                        null)
                                                                .show();
                                                    }
                                                });
                                                }
                                            }
                                        }
                                    }
                                }
                                detailLayout.addView(detailItem);

                                // A one-pixel line separates rows; none follows the last entry.
                                if (i < size - 1) {
                                    TextView line = new TextView(
                                            CasesDetailActivity.this);
                                    line.setBackgroundColor(getResources()
                                            .getColor(R.color.line));
                                    line.setHeight(1);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    detailLayout.addView(line, params);
                                }
                            }
                            commentCount = caseInfo.getCommentcount();
                            headView.setCommentCount(commentCount, caseId,"Process");

                            // Statuses 3, 4 and 5 show a final banner: not approved, approved and
                            // revoked, as the banner texts state.
                            if (caseInfo.getStatus() == 3
                                    || caseInfo.getStatus() == 4
                                    || caseInfo.getStatus() == 5) {
                                TextView waitingAction = (TextView) findViewById(R.id.case_waiting_action);
                                // One banner view serves all three states; only its drawable and
                                // text change.
                                waitingAction.setVisibility(View.VISIBLE);
                                if (caseInfo.getStatus() == 3) {
                                    waitingAction.setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.cases_filed1, 0, 0, 0);
                                    waitingAction.setText("该审批不通过");
                                } else if (caseInfo.getStatus() == 4) {
                                    waitingAction.setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.cases_done, 0, 0, 0);
                                    waitingAction.setText("该审批已通过");
                                } else if (caseInfo.getStatus() == 5) {
                                    waitingAction.setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.cases_edit, 0, 0, 0);
                                    waitingAction.setText("该审批已撤销");
                                }
                            } else {
                                // canopt 0 shows a waiting banner; any other value may show the
                                // approve button instead.
                                if (caseInfo.getCanopt() == 0) {
                                    TextView waitingAction = (TextView) findViewById(R.id.case_waiting_action);
                                    waitingAction.setVisibility(View.VISIBLE);
                                    waitingAction.setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.cases_waiting, 0, 0, 0);
                                    if (caseInfo.getCuruser() != null) {
                                        // Several handlers, separated by commas, show only the
                                        // step name; a single handler is named.
                                        if (caseInfo.getCuruser().indexOf(",")!= -1) {
                                            waitingAction.setText( "等待" + (currentStepName == null ? "" : currentStepName));
                                        } else {
                                            // The name is looked up in the local store first. When
                                            // the store has none and the id is not empty,
                                            // GetOneColleague fetches it and fills the banner
                                            // later.
                                            UserInfo userInfo = colleagueService.queryUserInfo(mainApp.getUserNo(),
                                                            caseInfo.getCuruser(),mainApp.getEnterpriseNo());
                                            String userName = userInfo.getUserName();
                                            if (userName == null&& caseInfo.getCuruser().length() > 0) {
                                                CasesDetailActivity$GetOneColleague getOneColleague = new CasesDetailActivity$GetOneColleague(
                                                        CasesDetailActivity.this,
                                                        waitingAction,
                                                        caseInfo.getCuruser());
                                                getOneColleague.execute();
                                            } else {
                                                waitingAction.setText("等待"
                                                        + (userName == null ? ""
                                                                : userName)
                                                        + (currentStepName == null ? "" : currentStepName));
                                            }
                                        }
                                    }
                                } else {
                                    // The approve button stays hidden when repeatApproved is 1;
                                    // otherwise it is labeled with the step name and opens
                                    // ApproverActivity.
                                    if (caseInfo.getRepeatApproved() != 1) {
                                        Button approve = (Button) findViewById(R.id.case_waiting_bt);
                                        approve.setVisibility(View.VISIBLE);
                                        approve.setTextColor(Skin.approveButtonTextColor);
                                        approve.setBackgroundResource(Skin.approveButtonBackground);
                                        approve.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(
                                                        CasesDetailActivity.this,
                                                        ApproverActivity.class);
                                                intent.putExtra("caseInfo",
                                                        caseInfo);
                                                // isApprove is added only when the current step name
                                                // is exactly 审批.
                                                if ("审批".equals(currentStepName)) {
                                                    intent.putExtra(
                                                            "isApprove", true);
                                                }
                                                startActivityForResult(intent,
                                                        REQUEST_EDIT_CASE);
                                            }
                                        });
                                        approve.setText(currentStepName);
                                    }
                                }
                            }
                            approvalLayout.removeAllViews();

                            // stepCount numbers the rows from 1. The reset below happens after a
                            // row gets its number, so rows 1, 2 and 3 with the revoke remark on
                            // row 3 are followed by a row numbered 1.
                            int stepCount = 0;
                            for (int i = 0; i < process.size(); i++) {
                                Map<String, String> map = process.get(i);
                                View item = inflater.inflate(R.layout.case_approval,
                                        null);

                                TextView orderNumber = (TextView) item
                                        .findViewById(R.id.case_order_number);
                                orderNumber.setText(String.valueOf(stepCount + 1));
                                stepCount++;
                                TextView stepName = (TextView) item
                                        .findViewById(R.id.case_step_name);
                                stepName.setText(map.get("pname"));

                                TextView user = (TextView) item
                                        .findViewById(R.id.case_step_user);
                                TextView remark = (TextView) item
                                        .findViewById(R.id.case_item_remark);

                                String userId = map.get("userid");
                                if (!TextUtils.isEmpty(userId)) {
                                    // Only the id before the first comma is used for the avatar.
                                    if (userId.indexOf(",") >= 0) {
                                        userId = userId.substring(0,
                                                userId.indexOf(","));
                                    }

                                    HeadImageView imageView = (HeadImageView) item
                                            .findViewById(R.id.colleague_head);
                                    String uri = UserInfo.getAvatarUri(mainApp.getApiUrl(),
                                                    Integer.parseInt(userId));
                                    // Avatars load asynchronously through the shared bitmap
                                    // loader.
                                    bitmapLoader.display(imageView.getImageView(), uri);
                                }

                                // When operator is set, the step user is shown with a note that
                                // the creator submitted on their behalf.
                                String operator = !TextUtils.isEmpty(map.get("operator")) ? map.get("puser") + "(由" + caseInfo.getCreator() + "代提交)"
                                        : map.get("puser");
                                user.setTextSize(Skin.itemInfoTextSize);
                                user.setTextColor(Skin.itemTitleTextColor);
                                user.setText(operator);

                                String timeStr = map.get("ptime");
                                // Steps with a time get their time, remark, attachments and
                                // signature; steps without one have the remark area hidden.
                                if (!TextUtils.isEmpty(timeStr)) {
                                    TextView timeView = (TextView) item.findViewById(R.id.case_operate_time);
                                    timeView.setText(timeStr);
                                    timeView.setTextSize(Skin.itemInfoTextSize);
                                    timeView.setTextColor(Skin.itemInfoTextColor);

                                    // remarkStr starts empty, so a step with no remark key shows
                                    // no text, while a remark that decodes to nothing shows 无.
                                    String remarkStr = "";
                                    if (map.get("premark") != null) {
                                        remarkStr += Html.fromHtml(map.get("premark"));
                                        if (TextUtils.isEmpty(remarkStr)) {
                                            remarkStr = "无";
                                        }
                                        // 用户撤销申请后步骤序号重新计数
                                        if (remarkStr.indexOf("用户撤销申请") >= 0) {
                                            stepCount = 0;
                                        }
                                    }

                                    remark.setTextSize(Skin.itemInfoTextSize);
                                    remark.setTextColor(Skin.itemInfoTextColor);
                                    remark.setText(remarkStr);

                                    String atts = map.get("attachmentids");
                                    LinearLayout attachMents = (LinearLayout) item.findViewById(R.id.approval_atts);
                                    // Step attachments use the constructor without nameId, so they
                                    // stay out of attachmentMap.
                                    if (!TextUtils.isEmpty(atts)) {
                                        attachMents.setVisibility(View.VISIBLE);
                                        CasesDetailActivity$GetAtts g = new CasesDetailActivity$GetAtts(
                                                CasesDetailActivity.this, atts,
                                                CasesDetailActivity.this,
                                                attachMents);
                                        g.execute();
                                    }

                                    String signPath = map.get("signaturepath");
                                    // The signature path is a file id that DownloadSign resolves
                                    // to an image URL in the background.
                                    if (!TextUtils.isEmpty(signPath)) {
                                        ImageView signImage = (ImageView) item
                                                .findViewById(R.id.case_sign);
                                        CasesDetailActivity$DownloadSign sign = new CasesDetailActivity$DownloadSign(
                                                CasesDetailActivity.this, signImage,
                                                signPath);
                                        sign.execute();
                                    }
                                } else {
                                    View remarkArea = item.findViewById(R.id.approval_remark_are);
                                    remarkArea.setVisibility(View.GONE);
                                }
                                // Each step row is added whether or not it has a time.
                                approvalLayout.addView(item);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        showProgressDialog(0);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A delete reported by an action screen is passed up, and this screen closes.
        if (requestCode == REQUEST_CASE_ACTION && resultCode == RESULT_CASE_DELETED) {
            setResult(RESULT_CASE_DELETED);
            finish();
        } else if (requestCode == COMMENT_RESULTCODE && resultCode == COMMENT_RESULTCODE) {
            // Comment results update the header's count from the "commentcount" extra; data must
            // not be null on this path.
            Intent intent = data;
            Bundle bundle = intent.getExtras();
            headView.setCommentCount(bundle.getInt("commentcount"), caseId, "Process");
        } else if (requestCode == REQUEST_CODE_INVITE && data != null) {
            // The picker returns display names for the dialog and the user numbers that
            // InviteCaseTask later sends.
            String executives = data.getStringExtra("executives");
            inviteUsers = data.getStringExtra("usernostr");
            stepDialog.setMessage(executives);
        } else if (requestCode == REQUEST_EDIT_CASE) {
             // From the edit or approve screen, a revoke or delete result is passed up and this
             // screen closes; other results leave it open.
             if (resultCode == RESULT_CASE_REVOCATION) {
                 setResult(RESULT_CASE_REVOCATION);
                 finish();
             } else if (resultCode == RESULT_CASE_DELETED){
                 setResult(RESULT_CASE_DELETED);
                 finish();
             }
        }
    }

  /**
     * 初始化动作按钮
     */
    private void initAction() {
        // Builds a fresh MorePanelView on each load and fills its four slots from the case status,
        // whether the user is the creator, canopt and isInvite. caseAction is shown only when some
        // slot is visible.
        int status = caseInfo.getStatus();
        morePanel = new MorePanelView(context);
        morePanel.hideAll();

        final int usernum = mainApp.getUserNo();

        // Records whether hasten took the first slot, so that revoke moves to the third slot
        // instead of the second.
        boolean hastenCaseCanVisible = false;

        // Hasten is offered only for statuses 1 and 2, to users who are not current handlers, and
        // only while canopt is 0.
        if (status == 1 || status == 2) {
            // Wrapping both sides in commas matches whole ids: with curuser "112,5" and user 12,
            // ",112,5," does not contain ",12,", so user 12 is not counted as a handler.
            if (!("," + caseInfo.getCuruser() + ",").contains("," + usernum + ",") && caseInfo.getCanopt() == 0) {//当前登录用户不在当前处理人中
                if (usernum == caseInfo.getCreatorid()) {//申请单创建人显示在第一个位置,其他人显示在第二个位置
                    morePanel.showFirstIcon(R.drawable.icon_hasten);
                    morePanel.setFirstText(R.string.case_hasten);
                    morePanel.setFirstClickListener(new CasesDetailActivity$hastenCaseOnClickListener(this));
                    hastenCaseCanVisible = true;
                } else {
                    morePanel.showSecondIcon(R.drawable.icon_hasten);
                    morePanel.setSecondText(R.string.case_hasten);
                    morePanel.setSecondClickListener(new CasesDetailActivity$hastenCaseOnClickListener(this));
                }
            }
        }

        if (usernum == caseInfo.getCreatorid()) {//只有创建人可以执行此部分
            // A revoked case, status 5, lets its creator edit it from the first slot or delete it
            // from the third.
            if (status == 5) {
                morePanel.showFirstIcon(R.drawable.icon_edit);
                morePanel.setFirstText(R.string.case_edit);
                morePanel.setFirstClickListener(new CasesDetailActivity$editCaseOnClickListener(this));

                morePanel.setThirdText(R.string.case_del);
                morePanel.showThirdIcon(R.drawable.icon_delete);
                morePanel.setThirdClickListener(new CasesDetailActivity$delCaseOnClickListener(this));
            }

            if(status == 1 || status == 2){
                if(hastenCaseCanVisible){//如果可以催办,则显示在第三个位置,否则显示在第二个位置
                    morePanel.setThirdText(R.string.case_opereration);
                    morePanel.showThirdIcon(R.drawable.icon_revocation);
                    morePanel.setThirdClickListener(new CasesDetailActivity$revocationCaseOnClickListener(this));
                }else{
                    morePanel.setSecondText(R.string.case_opereration);
                    morePanel.showSecondIcon(R.drawable.icon_revocation);
                    morePanel.setSecondClickListener(new CasesDetailActivity$revocationCaseOnClickListener(this));
                }
            }
        }

        // 当前办理人可以邀请其他人审批
        if (caseInfo.getCanopt() == 1 && caseInfo.getIsInvite() == 1) {
            // The invite entry also makes caseAction visible directly.
            morePanel.showFourthIcon();
            morePanel.setFourthText(R.string.case_invite);
            morePanel.setFourthClickListener(openStepDialogListener);
            caseAction.setVisibility(View.VISIBLE);
        }

        // hasVisibleItems decides whether the action button shows; an empty panel leaves the
        // button's visibility as it was.
        if (morePanel.hasVisibleItems()) {
            caseAction.setVisibility(View.VISIBLE);
        }
    }

    // 将申请单详情解析成Map对象
    final List<Map<String, String>> parseDetailItems(String detailStr) {
        // Turns the detail JSON array into one map per item, holding name, content,
        // dynaformitemid, nameid and selecttext when present. As side effects it sets hasDynaform
        // and records editable values in editValues.
        List<Map<String, String>> details = new ArrayList<Map<String, String>>();
        try {
            JSONArray array = new JSONArray(detailStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();

                if (object.has("name")) {
                    String item = object.getString("name");
                    map.put("name", item);
                }

                if (object.has("content")) {
                    map.put("content", object.getString("content"));
                }

                if (object.has("dynaformitemid")) {
                    map.put("dynaformitemid",
                            object.getString("dynaformitemid"));
                    // One dynamic-form item is enough for CheckFromTask to refuse editing.
                    hasDynaform = true;
                }

                // 顺便装载id
                if (object.has("nameid")) {
                    map.put("nameid", object.getString("nameid"));
                }

                if (object.has("selecttext")) {
                    map.put("selecttext", object.getString("selecttext"));
                }
                // The map is added before editValues is filled, so the item is kept even if the
                // lookups below throw.
                details.add(map);

                // 将content载入
                if (object.has("selectid")) {
                    // Select items store content under nameid and selectid under nameid plus "_1",
                    // so nameid 7 gives the keys "7" and "7_1".
                    String content = object.getString("content");
                    String contentItemId = object.getString("nameid");
                    editValues.put(contentItemId, content);
                    editValues.put(contentItemId + "_1",
                            object.getString("selectid"));
                } else {
                    editValues.put(object.getString("nameid"),
                            object.getString("content"));
                }
            }
        } catch (JSONException e) {
            // Parsing stops at the first JSON error, such as a missing nameid or content; details
            // holds the items read until then.
            e.printStackTrace();
        }
        return details;
    }

    // 将审批详情解析成Map对象
    static final List<Map<String, String>> parseProcessItems(String process) {
        // Maps each approval step to the keys the screen reads: user, time and remark become
        // puser, ptime and premark, the other keys keep their names, and userid is read as an int
        // and turned back into text.
        List<Map<String, String>> processItems = new ArrayList<Map<String, String>>();
        try {
            JSONArray array = new JSONArray(process);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();

                if (object.has("pname")) {
                    String item = object.getString("pname");
                    map.put("pname", item);
                }

                if (object.has("user")) {
                    map.put("puser", object.getString("user"));
                }

                if (object.has("time")) {
                    map.put("ptime", object.getString("time"));
                }

                if (object.has("remark")) {
                    map.put("premark", object.getString("remark"));
                }

                if (object.has("attachmentids")) {
                    map.put("attachmentids",
                            object.getString("attachmentids"));
                }

                if (object.has("signaturepath")) {
                    map.put("signaturepath",
                            object.getString("signaturepath"));
                }

                if (object.has("operator")) {
                    map.put("operator", object.getString("operator"));
                }

                if (object.has("userid")) {
                    map.put("userid", JSONUtils.getInt(object, "userid", 0) + "");
                }

                processItems.add(map);
            }
        } catch (JSONException e) {
            // On a JSON error the steps parsed so far are returned.
            e.printStackTrace();
        }

        return processItems;
    }

    public void showPopupWindow(View anchor) {
         // The anchor stays selected while the panel is shown and is deselected by the dismiss
         // listener.
         anchor.setSelected(true);
         // morePanel must already exist, so this can only be called after initAction has run.
         morePopup = morePanel.showPopupWindow();
         // The popup sits 25 and 60 pixels in from the bottom-right corner of the root layout.
         morePopup.showAtLocation((View) findViewById(R.id.root_layout), Gravity.BOTTOM|Gravity.RIGHT, 25, 60);
        morePopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setSelected(false);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes with a reverse slide; unlike the header back button, it does not
                // check resultPending.
                finish();
                overridePendingTransition(R.anim.slide_out_right,
                        R.anim.slide_in_left);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提示客户端不支持表格类表单编辑
     */
    public final void showFormEditUnsupportedDialog() {
        // The only button has an empty listener, so pressing it just closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("客户端不支持表格类表单编辑,请到浏览器进行操作")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();
    }

    public static boolean isNumeric(String str) {
        // The empty string is rejected here because the pattern's star would match it.
        if (str.equals("")) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");

        // matches needs the whole string to be digits: "12345" passes, while "+8612345" and "123
        // 45" fail.
        return pattern.matcher(str).matches();
    }

    /**
     * 隐藏动作按钮并重新加载
     */
    public final void hideActionsAndReload(){
        // The action button and all three status views are hidden first, since loadCaseDetail only
        // makes visible the ones the new state needs.
        caseAction.setVisibility(View.GONE);
        ((Button) findViewById(R.id.case_waiting_bt)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.case_waiting_pass)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.case_waiting_action)).setVisibility(View.GONE);
        loadCaseDetail();
    }

    /**
     * 邀请审批人
     */
    OnClickListener openStepDialogListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new dialog is built only when none exists or the last one is closed, so a second
            // tap does not stack dialogs.
            if (stepDialog == null || !stepDialog.isShowing()) {
                stepDialog = new CaseStepDialog(CasesDetailActivity.this);
                stepDialog.show();
                stepDialog.setTitle("邀审");
                stepDialog.setInputHint("留言");
                stepDialog.setSubtitle("受邀人");
                stepDialog.hideNegativeButton();
                stepDialog.getInputView().addTextChangedListener(
                        new MyTextWatcher(stepDialog.getInputView(), null, 50));

                // 选择受邀人
                stepDialog.setMessageClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CasesDetailActivity.this,
                                ColleagueBaseActivity.class);
                        // Passes the current inviteUsers to the picker, which answers through
                        // onActivityResult with REQUEST_CODE_INVITE.
                        intent.putExtra("users", inviteUsers);
                        // 选择人数
                        intent.putExtra("select_num", 20);
                        startActivityForResult(intent, REQUEST_CODE_INVITE);
                    }
                });

                // 发送邀审信息
                stepDialog.setPositiveText("确认");
                stepDialog.setOnPositiveClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An invite needs at least one picked user; otherwise the dialog stays
                        // open.
                        if (TextUtils.isEmpty(inviteUsers)) {
                            showToast("请选择受邀人");
                        } else {
                            CasesDetailActivity$InviteCaseTask notifyTask = new CasesDetailActivity$InviteCaseTask(
                                    CasesDetailActivity.this);
                            notifyTask.execute();
                        }
                    }
                });
                // The neutral button only closes the dialog; picked users stay in inviteUsers for
                // the next time it opens.
                stepDialog.setOnNeutralClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stepDialog.dismiss();
                    }
                });
            }
            // The more-panel popup is dismissed even when a dialog was already showing.
            morePopup.dismiss();
        }
    };
}
