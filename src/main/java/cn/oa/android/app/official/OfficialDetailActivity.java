/*
 * Shows one official document, passed in the "officalInfo" intent extra. The title and submit time
 * are filled in at once. LoadModuleInfo then fetches the case in the background; a null result
 * opens a go-back dialog. Otherwise the form fields from the case's detail JSON are rendered, and
 * bindCaseInfo works out the current step name, lists the process steps and shows a final-status
 * label, a waiting label or an operate button that opens ApproverActivity. currentStepName is
 * shared state: bindCaseInfo sets it before the process rows, labels and button read it.
 * Attachments, signatures and unknown colleagues are loaded by further tasks that update their
 * views when they finish.
 */
package cn.oa.android.app.official;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.CaseInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.OfficalInfo;
import cn.oa.android.api.types.ProcessInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.process.ApproverActivity;
import cn.oa.android.app.process.StepUtils;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.GetAttachment;
import cn.oa.android.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公文详情
 *
 */
public class OfficialDetailActivity extends BaseTransparetActivity {
    /**
     * detailLayout receives the form field rows and processLayout one row per process step; both
     * are cleared before they are refilled.
     */
    private LinearLayout detailLayout,  processLayout;
    /**
     * Read from the intent in onCreate and used by every later step: its title and create time
     * fill the header, its case, base form and app ids drive the request, and its caseId gates
     * bindCaseInfo.
     */
    OfficalInfo officalInfo;
    /**
     * Stays null until bindCaseInfo finds a step whose steptypeid matches the case's step type;
     * every reader substitutes an empty string when it is null.
     */
    String currentStepName;
    private LayoutInflater inflater;

    /**
     * Loads both user avatars and signature images into image views.
     */
    FinalBitmap imageLoader;

    /**
     * Local user lookups; GetOneColleague also writes freshly fetched users into it.
     */
    ColleagueService colleagueService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_detail);
        officalInfo = getIntent().getParcelableExtra("officalInfo");
        DetailHeadView headview = (DetailHeadView)findViewById(R.id.detail_head_layout);
        headview.setRightText("公文详情");
        headview.hideCommentLayout();

        ((RelativeLayout)findViewById(R.id.head_bg_view)).setBackgroundColor(Skin.headBgColor);
        ((RelativeLayout)findViewById(R.id.detail_class_p_layout)).setBackgroundResource(Skin.detailHeadBgRes);

        imageLoader = FinalBitmap.create(this);
        colleagueService = new ColleagueService(this);

        detailLayout = (LinearLayout)findViewById(R.id.detail_layout);//任务详情
        processLayout = (LinearLayout)findViewById(R.id.process_list_layout);//任务审批状态

        TextView titleText = (TextView)findViewById(R.id.task_detail_title); //标题
        titleText.setText(Html.fromHtml(officalInfo.getTitle()));
        titleText.setTextSize(Skin.titleTextSize);
        titleText.setTextColor(Skin.mainTextColor);

        TextView createTime = (TextView)findViewById(R.id.task_detail_create_time);//任务创建时间
        createTime.setText(StringUtil.deleteSecond(officalInfo.getCreateTime()) + " 提交");

        createTime.setTextSize(Skin.contentTextSize);
        createTime.setTextColor(Skin.contentTextColor);

        // Must be set before LoadModuleInfo delivers its result, because showProcessList inflates
        // its rows with it.
        inflater  = LayoutInflater.from(this);

        new LoadModuleInfo().execute();
    }

    /**
     * Fetches the CaseInfo off the UI thread; every caught failure turns into a null result, which
     * onPostExecute treats as an error.
     */
    private class LoadModuleInfo extends AsyncTask<Void, Integer, CaseInfo>{
        /**
         * Only an ApiException sets this; after a parse or IO failure it keeps its default 0, and
         * that value is what goBackDialog receives.
         */
        private int error_code;
        @Override
        protected void onPreExecute() {
            showProgressDialog(0);
        }

        @Override
        protected CaseInfo doInBackground(Void... params){
            ApiClient caseApiManager = app.getApiClient();
            CaseInfo caseInfo = null;
            try {
                // The request combines the logged-in user and enterprise numbers with the
                // document's case id, base form id and app id.
                caseInfo = caseApiManager.getModuleDetail(app.getUserNo(), app.getEnterpriseNo(), officalInfo.getCaseId(), officalInfo.getBaseFormId(),
                        officalInfo.getAppId());

            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ApiException e) {
                error_code = e.getErrorCode();
                e.printStackTrace();
            }
            return caseInfo;
        }

        @Override
        protected void onPostExecute(CaseInfo result) {
            super.onPostExecute(result);//将模块详细信息显示在界面上
            dismissProgress();
            if(result != null){
                //任务详细表单信息
                List<Map<String,String>> dList = parseDetailList(result.getDetail());
                // An empty list, which parseDetailList also returns for malformed detail JSON,
                // leaves the form area as inflated.
                if(dList != null && dList.size()>0 ){
                    showDetailList(dList);
                }
                // Runs after the form rows whatever their count, so a case with no form fields
                // still gets its process and status.
                bindCaseInfo(result);
            } else {
                MyDialog.goBackDialog(OfficialDetailActivity.this, error_code);
            }
        }
    }


    /**
     * Does nothing when caseId is 0. The order matters: the current step name is resolved first,
     * because the process rows, the waiting labels and the button text all read currentStepName.
     */
    public final void bindCaseInfo(final CaseInfo caseInfo){
        if(officalInfo.getCaseId() != 0){
            final String freeStepInfo = caseInfo.getFreeStep();//流程
            String curStepId = caseInfo.getSteptype();//当前步骤类型id
            try {
                // freeStep is a JSON array of objects with a name and an optional steptypeid,
                // compared as a string with steptype. For example [{"name":"审批","steptypeid":"2"}]
                // with steptype "2" gives currentStepName "审批"; if several match, the last one
                // wins. A JSONException stops the scan and leaves currentStepName as it was, but
                // the rest of the method still runs.
                JSONArray freeSteps = new JSONArray(freeStepInfo);
                int length = freeSteps.length();
                JSONObject step = null;
                for(int i =0; i < length; i++){
                    step = freeSteps.getJSONObject(i);
                    String stepName = step.getString("name");
                    if(step.has("steptypeid")){
                        String stepTypeId = step.getString("steptypeid");
                        if(stepTypeId.equals(curStepId))
                            currentStepName = stepName;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // StepUtils turns the process data into ProcessInfo entries, which showProcessList
            // renders in order.
            final List<ProcessInfo> processInfos = StepUtils.PraseProcess(caseInfo.getProcess(), this);
            showProcessList(processInfos);

            //是否可操作

            if(caseInfo.getStatus() == 3 ||caseInfo.getStatus() == 4 ||caseInfo. getStatus() == 5){
                TextView tv = (TextView) findViewById(R.id.uncanoptask);
                tv.setVisibility(View.VISIBLE);
                if(caseInfo.getStatus() == 3){ //审批不通过
                    setLeftDrawable(tv, R.drawable.icon_reject);
                    tv.setText("该审批不通过");
                } else if(caseInfo.getStatus() == 4 ){ //审批已通过
                    setLeftDrawable(tv, R.drawable.icon_pass);
                    tv.setText("该审批已通过");
                } else if(caseInfo.getStatus() == 5){ //审批已撤销
                    setLeftDrawable(tv, R.drawable.icon_unpass);
                    tv.setText("该审批已撤销");
                }
            } else{
                // canopt 0 means the current user cannot act, so the label names whom the case is
                // waiting for.
                if(caseInfo.getCanopt() == 0){ //没操作权，等待谁办理
                    TextView tv = (TextView) findViewById(R.id.uncanoptask);
                    tv.setVisibility(View.VISIBLE);
                    setLeftDrawable(tv, R.drawable.icon_wait);
                    if(caseInfo.getCuruser() != null){
                        // A comma means several user ids, for example "12,15"; no single name
                        // fits, so the label reads "等待" followed by the step name only.
                        if(caseInfo.getCuruser().indexOf(",")!= -1){ //多人
                            tv.setText("等待" + (currentStepName == null ? "" : currentStepName));
                        } else{
                            UserInfo u = colleagueService.queryUserInfo(app.getUserNo(), caseInfo.getCuruser(), app.getEnterpriseNo());
                            String username =   u.getUserName();
                            // When the local record has no name and the id is non-empty,
                            // GetOneColleague asks the server and sets the label when it returns;
                            // in that case the label has no text until then.
                            if(username == null && caseInfo.getCuruser().length() >0){//从服务器获取用户信息
                                new GetOneColleague(tv, caseInfo.getCuruser()).execute();
                            } else {
                                username =   (username == null) ? "" : username;
                                tv.setText("等待" + username + (currentStepName == null ? "" : currentStepName));
                            }
                        }
                    }

                } else{ //有操作权，显示按钮
                    // The user can act, so the button is shown, takes its text from the step name,
                    // and its click starts the approval screen.
                    final Button taskOperateBtn = (Button) findViewById(R.id.task_operate_button);//任务操作按钮
                    taskOperateBtn.setVisibility(View.VISIBLE);
                    taskOperateBtn.setTextColor(Skin.buttonTextColor);
                    taskOperateBtn.setBackgroundResource(Skin.buttonBgRes);
                    taskOperateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent taskIntent=new Intent(OfficialDetailActivity.this,ApproverActivity.class);
                            taskIntent.putExtra("caseInfo", caseInfo);
                            caseInfo.setCaseid(officalInfo.getCaseId());
                            // Only the step named exactly "审批" sends isApprove; any other step
                            // opens ApproverActivity without that extra.
                            if ("审批".equals(currentStepName)) {
                                taskIntent.putExtra("isApprove", true);
                            }
                            // Request code 200 identifies this launch when a result comes back.
                            startActivityForResult(taskIntent,200);
                        }
                    });
                    taskOperateBtn.setText(currentStepName);
                }
            }
        }

    }

    /**
     * Puts the icon on the left of the text at its intrinsic size; the zeros leave the top, right
     * and bottom empty.
     */
    private static void setLeftDrawable(TextView tv, int resId ){
        tv.setCompoundDrawablesWithIntrinsicBounds(resId,0,0,0);
    }

    /**
     * Two row kinds: a step with a non-empty ids list is a pending multi-person step, with one
     * avatar and waiting line per person, while any other step gets a single-handler row showing
     * its handler, time, remark, attachments and signature.
     */
    private void showProcessList(List<ProcessInfo> processInfos){
        processLayout.removeAllViews();
        View rowView = null;
        for(int i = 0;i < processInfos.size();i++){
            ProcessInfo pi=processInfos.get(i);
            if(pi.ids != null && pi.ids.size() > 0){
                rowView = inflater.inflate(R.layout.listitem_process_list, null);
                TextView number = (TextView)rowView.findViewById(R.id.task_row_number);//编号
                TextView name = (TextView)rowView.findViewById(R.id.task_step_name);//名字
                LinearLayout nameLayout = (LinearLayout)rowView.findViewById(R.id.multi_users_layout);
                number.setText(""+pi.step);
                name.setText(pi.pname);

                // One small row per user id; each reads currentStepName, so bindCaseInfo must
                // already have resolved it.
                for( int si = 0, lengthi = pi.ids.size(); si < lengthi; si++){
                    int cid = pi.ids.get(si);

                    View nameRow = inflater.inflate(R.layout.listitem_process_small, null);

                    HeadImageView multiMan = (HeadImageView)nameRow.findViewById(R.id.iv_desc_avatar);
                    TextView waitingStepText = (TextView)nameRow.findViewById(R.id.tv_execute_info3);
                    waitingStepText.setTextSize(Skin.contentTextSize);
                    waitingStepText.setTextColor(Skin.contentTextColor);
                    waitingStepText.setText("等待"+(currentStepName == null ? "" : currentStepName));
                    multiMan.setOverlayBackground(R.drawable.photo_frame);

                    // The avatar URL is built from the API base URL and the numeric user id.
                    String avatarurl = UserInfo.getAvatarUri(app.getApiUrl(), cid);
                    imageLoader.display(multiMan.getImageView(), avatarurl);

                    TextView multiManName = (TextView)nameRow.findViewById(R.id.tv_desc_name);//审批人
                    // An empty name leaves the text that the layout already shows.
                    String uname = colleagueService.getUserInfo(app.getUserNo(), cid, app.getEnterpriseNo()).getUserName();
                    if(!TextUtils.isEmpty(uname))
                        multiManName.setText(uname);
                    nameLayout.addView(nameRow);
                }
            } else {
                rowView = inflater.inflate(R.layout.listitem_process_list_singleman, null);
                TextView number = (TextView)rowView.findViewById(R.id.task_row_number);//编号
                TextView name = (TextView)rowView.findViewById(R.id.task_step_name);//名字
                String nameTxt = pi.pname;
                // A non-empty tname is appended in parentheses; for example pname "部门审批" with
                // tname "财务" gives "部门审批(财务)".
                if(!TextUtils.isEmpty(pi.tname))
                    nameTxt += "("+pi.tname+")";
                number.setText(""+pi.step);
                name.setText(nameTxt);

                TextView task_man_name = (TextView)rowView.findViewById(R.id.tv_desc_name);//审批人
                TextView task_man_tip = (TextView)rowView.findViewById(R.id.tv_execute_info3);

                // 显示头像
                int userid = pi.userid;
                // A userid of 0 skips avatar loading, so the layout's default image stays.
                if (userid != 0) {
                    HeadImageView user_right_head_icon_image_view = (HeadImageView) rowView.findViewById(R.id.iv_desc_avatar);
                    user_right_head_icon_image_view.setOverlayBackground(R.drawable.photo_frame);
                    String avatarurl = UserInfo.getAvatarUri(app.getApiUrl(), userid);
                    imageLoader.display(user_right_head_icon_image_view.getImageView(), avatarurl);
                }

                task_man_name.setTextSize(Skin.contentTextSize);
                task_man_name.setTextColor(Skin.mainTextColor);
                task_man_name.setText(pi.puser);
                String pt = pi. ptime;
                // A non-empty ptime marks the step as handled; without it the whole execution
                // block is hidden.
                if(!TextUtils.isEmpty(pt)){  //已经审批过
                    TextView timeT = (TextView)rowView.findViewById(R.id.task_step_timestamp);
                    timeT.setText(StringUtil.deleteSecond(pt));
                    timeT.setTextSize(Skin.contentTextSize);
                    timeT.setTextColor(getResources().getColor(R.color.square_brown));
                    String executionInfo = null;
                    // The remark may hold HTML and is reduced to plain text; an empty remark is
                    // shown as "无".
                    if(!TextUtils.isEmpty(pi.premark))
                        executionInfo = Html.fromHtml(pi.premark).toString();
                    else executionInfo="无";

                    task_man_tip.setTextSize(Skin.contentTextSize);
                    task_man_tip.setTextColor(Skin.contentTextColor);

                    //不同意申请  用户撤销申请
                    if(executionInfo.equals("用户撤销申请") || executionInfo.contains("[不同意申请]")){
                        task_man_tip.setTextColor(getResources().getColor(R.color.warning));
                    }

                    task_man_tip.setText(executionInfo);

                    String attachmentIds = pi.attchmentIds;

                    LinearLayout art_single_info = (LinearLayout)rowView.findViewById(R.id.art_single_info);

                    // Attachment ids are resolved in the background; the container is made visible
                    // now and GetAtts fills it when the list arrives.
                    if(!TextUtils.isEmpty(attachmentIds)){
                        art_single_info.setVisibility(View.VISIBLE);
                        new GetAtts(attachmentIds, this, art_single_info).execute();
                    }

                    String signpaths = pi.signaturepath;

                    if(!TextUtils.isEmpty(signpaths)){
                        ImageView singature_image = (ImageView)rowView.findViewById(R.id.image_sign);
                        // The three-argument image constructor sets mode 1, so only the first
                        // returned file is drawn into the signature image.
                        new GetAtts(signpaths, this, singature_image).execute();
                    }
                } else {//还没有审批过
                    rowView.findViewById(R.id.ll_execute_info).setVisibility(View.GONE);
                }
            }
            // Rows are appended in list order, so the step order on screen follows processInfos.
            processLayout.addView(rowView);
        }
    }

    /**
     * Three kinds of field: "红头文件" goes read-only into the draft area, attachment and body fields
     * load their files, and any other field becomes a label and value row followed by a divider.
     */
    public final void showDetailList(List<Map<String,String>> dList){
        final LayoutInflater linflater = LayoutInflater.from(this);
        detailLayout.removeAllViews();
        for(int i = 0, length = dList.size();i < length;i++){
            Map<String, String> dm = dList.get(i);
            String faceName = dm.get("name");//name

            // A "name" entry is required here: the comparison is made on the value taken from the
            // map.
            if(faceName.equals("红头文件")){
                View detailRow = linflater.inflate(R.layout.listitem_detail_draft, null);

                EditText contentEditText = (EditText)detailRow.findViewById(R.id.task_remind_edittext);//红头文件不可编辑
                contentEditText.setText(dm.get("content"));
                contentEditText.setTextColor(Skin.contentTextColor);
                contentEditText.setTextSize(Skin.contentTextSize);

                contentEditText.setEnabled(false);
                contentEditText.setFocusable(false);

                TextView draft_man = (TextView)detailRow.findViewById(R.id.draft_man_name);
                // The drafter shown is the logged-in user, not a value taken from the field.
                draft_man.setText(app.getUserInfo().getUserName());
                draft_man.setTextSize(Skin.titleTextSize);
                LinearLayout tasklayout = (LinearLayout)findViewById(R.id.draft_laout);
                // The new row is always inserted at the top; once there are more than 6 children
                // the first child is removed first, so with 7 children one is dropped and the new
                // row brings the count back to 7.
                if(tasklayout.getChildCount()>6){
                    tasklayout.removeViewAt(0);
                }
                tasklayout.addView(detailRow,0);
            } else {
                View detailRow = linflater.inflate(R.layout.listitem_detail_simple, null);
                TextView tag = (TextView)detailRow.findViewById(R.id.tv_noSubmit_title);//表单属性名字
                TextView valueEdit = (TextView)detailRow.findViewById(R.id.tv_noSubmit_content);//表单属性值
                if(faceName.equals("附件") ||"公文正文".equals(faceName)){//详细信息中为附件
                    tag.setText(faceName);
                    valueEdit.setVisibility(View.GONE);
                    final LinearLayout artAttLayout = (LinearLayout)detailRow.findViewById(R.id.art_single_attachment);
                    artAttLayout.setVisibility(View.VISIBLE);
                    String att = dm.get("content");
                    // Empty content or "0" means no attachment; continue skips both adding this
                    // row and its divider, so the field does not appear.
                    if(TextUtils.isEmpty(att) || att.equals("0"))
                        continue;
                    new GetAtts(att, this, artAttLayout, dm.get("nameid")).execute();
                } else {
                    // The name is stripped of HTML and trimmed, and anything from "@&@" on is cut;
                    // for example "金额@&@3" becomes "金额".
                    faceName = Html.fromHtml(faceName).toString().trim();
                    int symbol = faceName.indexOf("@&@");
                    if(symbol >= 0)
                        faceName = faceName.substring(0, symbol);
                    String content = dm.get("content");
                    String selectText = dm.get("selecttext");
                    // A content of "0" counts as empty; the select text is then appended and the
                    // whole value is rendered as HTML.
                    if("0".equals(content))
                        content = "";
                    tag.setText(faceName);
                    valueEdit.setText( Html.fromHtml(content+ ((selectText==null)?"":selectText)) );
                }
                detailLayout.addView(detailRow);
                // A 1-pixel divider follows every row except the one at the last index.
                if(i< length -1){
                    TextView lineView = new TextView(this);
                    lineView.setBackgroundColor(getResources().getColor(R.color.white_gray));
                    lineView.setHeight(1);
                    LinearLayout.LayoutParams lp = new 
                            

LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    detailLayout.addView(lineView,lp);
                }
            }
        }
    }

    /**
     * Each array element becomes a map holding only those of name, content, nameid and selecttext
     * that the element has. A JSONException ends parsing and returns the entries read so far, so
     * the result is never null but may be empty.
     */
    static List<Map<String,String>> parseDetailList(String detail){
        List<Map<String,String>> list = new ArrayList<Map<String,String>>();
        try {
            JSONArray la = new JSONArray(detail);
            JSONObject dd = null;
            Map<String,String> dm = null;
            for(int i =0; i < la.length(); i++){
                dd = la.getJSONObject(i);
                dm = new HashMap<String,String>();
                if(dd.has("name"))
                    dm.put("name", dd.getString("name"));

                if(dd.has("content"))
                    dm.put("content", dd.getString("content"));

                if(dd.has("nameid"))
                    dm.put("nameid", dd.getString("nameid"));

                if(dd.has("selecttext"))
                    dm.put("selecttext", dd.getString("selecttext"));

                list.add(dm);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * In mode 1 the first returned file is shown as an image; in the other modes the GetAttachment
     * display logic fills the container.
     */
    class GetAtts extends GetAttachment{
        /**
         * Only the ImageView constructor sets this; the container constructors leave it 0.
         */
        private int mode;//1 直接显示第一张图片
        private ImageView imageView;
        private String nameId;

        private GetAtts(String attList,Activity activity,ImageView imageView ){
            super(attList, activity,null);
            mode = 1;
            this.imageView = imageView;
        }

        public GetAtts(String attList,Activity activity,LinearLayout container,String nameId){
            super(attList, activity,container);
            this.nameId = nameId;
        }

        public GetAtts(String attList,Activity activity,LinearLayout container){
            super(attList, activity,container);
        }
        @Override
        protected final void showAttachments(Group<AttachmentInfo> attachs){
            // Returns quietly for a null or empty list, or when the activity is finishing, so no
            // views of a closing screen are touched.
            if(attachs == null || attachs.size() <= 0 || isFinishing()) return;
            if(mode == 1){
                AttachmentInfo attachmentInfo = attachs.get(0);
                String fileName = attachmentInfo.getFileurl();
                // The file URL is appended directly to the API base URL.
                String imgUrl =  app.getApiUrl()+fileName;
                if(!TextUtils.isEmpty(imgUrl)){
                    imageView.setVisibility(View.VISIBLE);
                    imageLoader.display(imageView, imgUrl);
                }
            } else {
                super.showAttachments(attachs);
            }
        }
    }

    /**
     * Fetches one colleague from the server, stores the result locally and rewrites the waiting
     * label with the user's name.
     */
    private class GetOneColleague extends AsyncTask{
        private TextView textView;
        private String colleagueId;

        public GetOneColleague(TextView tv,String id){
            textView = tv;
            colleagueId = id;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Object doInBackground(Object... params) {
            return fetchColleague();
        }
        private UserInfo fetchColleague(){
            UserInfo uInfo = null;
            try {
                String contents = app.getApiClient().getColleagues(app.getUserNo(), app.getEnterpriseNo(), colleagueId);
                if (contents != null) {
                    // Every parsed user is saved into colleagueService, so later local lookups for
                    // these users succeed without another request.
                    HashMap<Integer, UserInfo> hmap = UserParser.parseInfo(new JSONObject(contents));
                    colleagueService.batchUpdateUsers(app.getUserNo(), app.getEnterpriseNo(), hmap);
                    // The map is keyed by Integer, so colleagueId must be a decimal number.
                    uInfo = hmap.get(Integer.parseInt(colleagueId));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ApiError e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return uInfo;
        }
        @Override
        protected void onPostExecute(Object result) {
            UserInfo u = (UserInfo) result;
            super.onPostExecute(u);
            // When the activity is finishing or the fetch returned nothing, the label keeps its
            // earlier text.
            if(!isFinishing() && u != null){
                String username =   u.getUserName();
                textView.setText("等待" + username + (currentStepName == null ? "" : currentStepName));
            }
        }
    }

}
