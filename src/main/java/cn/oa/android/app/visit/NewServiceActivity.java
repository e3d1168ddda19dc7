/*
 * Builds and submits one form that records either a customer visit (newType 0) or a service
 * (newType 1), both as a new record and when editing an existing one. onCreate only prepares maps
 * and preferences, then calls getVisitSign with a callback object. initViews wires the fixed
 * items, time pickers, location row and attachment bar, restores edit data, and requests the
 * custom form items; addCustomField lays those out and registers each one in formValues. Selector
 * screens return through onActivityResult, which writes into the visit object, the items and
 * formValues. To submit, checkAndSubmit validates the fixed items and the location state, and
 * submitInBackground then gathers custom values with collectFormParams, checks required ones in
 * checkRequired, and queues a background upload task.
 */
package cn.oa.android.app.visit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.Archives;
import cn.oa.android.api.types.Archives$Contact;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.api.types.LocateRule;
import cn.oa.android.api.types.MyVisit;
import cn.oa.android.api.types.VisitCustomInfo;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.common.PhotosByMoreSelectTask;
import cn.oa.android.app.common.TimeClick;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.NewBottomView;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.TimeDialog;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.UiUtil;

import com.baidu.location.BDLocationListener;
import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼容拜访提交以及服务提交，由newType进行区分
 *
 */
public class NewServiceActivity extends BaseActivity {

    /**
     * Customer or theme name. checkAndSubmit requires it to be non-empty, and a customer picked in
     * onActivityResult (request 99) is shown here.
     */
    NewItemView themeItem;
    /**
     * Starts as the current user's name. A people picker result (request 100) replaces it, and
     * checkRequired compares its text with the user name to decide the waiter id.
     */
    NewItemView waiterItem;

    /**
     * Shows the remarker names. These come from saved preferences in initViews or from request 101
     * in onActivityResult.
     */
    NewItemView remarkerItem;

    /**
     * Looked up and made visible only when newType is 0. Otherwise it stays null, so every use of
     * it is guarded by newType == 0.
     */
    NewItemView visitTypeItem;
    /**
     * Start and end items are both preset to the current time in dateFormat, and the TimeDialog
     * built in initViews edits their value views.
     */
    NewItemView startTimeItem;
    NewItemView endTimeItem;
    EditText descriptionEdit;
    /**
     * Exists only for visits (newType 0). checkRequired null-checks it before reading, and
     * showContactChooser writes the picked contact into it.
     */
    NewItemView receptionItem;

    /**
     * Clickability is decided by updateLocationClickable and turned off by updateLocationView and
     * by a failed stored location.
     */
    RelativeLayout locationLayout;
    /**
     * Its text doubles as the location state. checkAndSubmit, checkRequired and submitInBackground
     * all look for the locating or failed wording in it to decide prompts, the stored address and
     * gpsState.
     */
    TextView locationText;

    NewBottomView bottomView;
    TextView attachAddView;
    TextView uploadView;

    /**
     * Reassigned on every addCustomField call to either the required or the optional field
     * container, depending on that field.
     */
    LinearLayout formLayout = null;
    private LayoutInflater inflater;
    LinearLayout attachmentContainer;

    private TextView selectionView;
    /**
     * One entry per custom field, keyed by the field's tdname, or tdname + "_1" for the second
     * half of paired fields. Each value map holds "type", "content" (a view or a plain value),
     * "required", "showText", and where needed "content2" and "showName". collectFormParams reads
     * it at submit time.
     */
    Map<String, Map<String, Object>> formValues;
    /**
     * onActivityResult (request 102) casts this to TextView and writes the chosen names into it,
     * so it must be set before that result arrives.
     */
    View executivesView;
    /**
     * Has two shapes. In edit mode initViews fills it from parseFormFields (maps with tdname,
     * selectno and defaultvalue) for getFormField to read. collectFormParams later replaces it
     * with the collected parameter maps, and parseCustomDraft clears and refills the same list.
     */
    List<Map<String, String>> formDraft = new ArrayList<Map<String, String>>();

    /**
     * 用于给拜访类型对应展示值与传递值的的map
     */
    Map<String, String> typeMap;

    /**
     * Taken from the "attList" intent extra and may therefore be null. Key "attachmentid" holds
     * the bottom-bar attachments; a field tdname holds that attachment field's files.
     */
    HashMap<String, ArrayList<AttachmentInfo>> attachments;
    /**
     * One list shared by AttachAdd, FileUtils, PhotosByMoreSelectTask and the queued BackTaskInfo.
     * Whether it is empty decides the location prompts in checkAndSubmit and the exit dialog in
     * onKeyDown.
     */
    List<Map<String, String>> attachList;

    ProgressBar progressBar;

    Archives archives = null;

    LinearLayout attachLayout;
    /**
     * Running count of added attachments. FileUtils returns an updated value, and onActivityResult
     * then adds one.
     */
    private int attachCount = 0;
    /**
     * Survives recreation: onSaveInstanceState stores it as a string and onCreate parses it back.
     */
    private Uri photoUri;
    String photoPath;

    /**
     * userNo and enterpriseNo are copied from app in initViews; requestVisitTypes reads them from
     * here.
     */
    int userNo;
    int enterpriseNo;

    /**
     * Read from the "IsEdit" intent extra. It switches on data restore in initViews and keeps
     * visitid on submit; getFormField returns "" for everything when it is false.
     */
    boolean isEdit;

    /**
     * Working record for the form. initViews replaces it with the "MyVisit" extra when present,
     * and checkRequired copies every fixed item into it before anything is sent.
     */
    MyVisit visit;
    /**
     * Read by showContactChooser, which expects it to be filled before the chooser opens.
     */
    List<Archives$Contact> contacts;
    /**
     * 0 for visit, 1 for service, from the "newType" intent extra. The submit code maps it to
     * isvisit 1/type 5 or isvisit 0/type 4.
     */
    int newType;

    /**
     * Display names of the remarkers. They are restored from prefs and written back per newType in
     * submitInBackground.
     */
    String executives;
    /**
     * 附加的表单参数
     */
    Map<String, String> extraParams;

    /**
     * 草稿来源标记
     */
    String draftFlag;
    /**
     * Passed unchanged to addVisit by submitDirect.
     */
    String extraId = "";
    /**
     * Handed to the attachment helpers and the bottom view together with the attachment layout.
     */
    ScrollView scrollView;
    /**
     * 当前那表单提请人的关键key，用于切换提请人后进行设置。
     */
    String currentFieldKey = "";

    /**
     * gps状态 0:未开启 1：开启 -1：无gps
     */
    private int gpsState = 1;
    /**
     * 已保存的选人记录所属的用户标识
     */
    String applySign = "";

    /**
     * The "colleages_selected" file. It keeps the last remarker ids and names per form kind, valid
     * only when "apply_sign" equals "userNo-enterpriseNo".
     */
    SharedPreferences prefs;
    String usernoStr;
    String userName;
    /**
     * Remarker ids. When both this and executives are null in initViews, they are restored from
     * prefs; otherwise both are reset to "".
     */
    String remarkerNo;
    /**
     * 0 means no customer was passed in. Only a non-zero value triggers the customer lookup and
     * theme prefill.
     */
    int customerId;


    /**
     * 经纬度
     */
    double latitude;
    /**
     * Sent as "longitude,latitude" in that order. It stays 0.0 until a stored point, a picker
     * result or the location callback sets it.
     */
    double longitude;
    String shortName;
    /**
     * Minute precision with no seconds. The same pattern fills the time items and the location
     * time.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Title and right "submit" button are configured in initViews.
     */
    DetailHeadView headView;
    TimeDialog timeDialog;
    /**
     * 是否需要自动定位
     */
    boolean autoLocate = true;

    /**定位中，定位完成
     *
     */
    boolean locating = true;

    /**
     * requiredFlag and showTextValue are copied into the formValues entry written for request 102.
     */
    String requiredFlag;
    String showTextValue;
    /**
     * setStateFlag sets it to 1.
     */
    int stateFlag;

    /**
     * needgps "1" makes new records locate automatically, and "0" gives gpsState -1. selectaddress
     * "0" makes the location row unclickable.
     */
    LocateRule locateRule;
    /**
     * Shown when an edited record already carries a location, and hidden by updateLocationView.
     */
    ImageView locationIcon;


    /**
     * Sets up only the shared maps, the prefs and a restored photo URI, then calls the server
     * through getVisitSign with a callback; view wiring is in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics probe is only started on API levels above 7.
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onCreate(this);
        }
        setContentView(R.layout.new_visit);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        formValues = new HashMap<String,Map<String, Object>>();
        attachments = new HashMap<String, ArrayList<AttachmentInfo>>();

        prefs = getSharedPreferences("colleages_selected",
                MODE_PRIVATE);

        // Restores the photo URI saved in onSaveInstanceState so that a capture result can still
        // find its file after the activity is recreated.
        if(savedInstanceState != null) {
            String photoUriStr = savedInstanceState.getString("photoUri");
            if(photoUriStr != null) {
                photoUri = Uri.parse(photoUriStr);
            }
        }

        app.getAfinalClient().getVisitSign(app.getUserNo(), app.getEnterpriseNo(), new NewServiceActivity$26(this));
    }

    /**
     * Clearing autoLocate makes checkRequired always refresh the location time, even for drafts.
     */
    static void disableAutoLocate(NewServiceActivity activity) {
        activity.autoLocate = false;
    }

    static void setStateFlag(NewServiceActivity activity) {
        activity.stateFlag = 1;
    }

    /**
     * 初始化界面控件及已有数据
     */
    @SuppressWarnings("unchecked")
    static void initViews(NewServiceActivity activity) {
        activity.themeItem = (NewItemView) activity.findViewById(R.id.visit_theme_item);
        activity.waiterItem = (NewItemView) activity.findViewById(R.id.visit_waiter_item);
        activity.remarkerItem = (NewItemView) activity.findViewById(R.id.visit_remarker_item);
        activity.themeItem.setOnClickListener(activity.itemClickListener);
        activity.waiterItem.setOnClickListener(activity.itemClickListener);
        activity.remarkerItem.setOnClickListener(activity.itemClickListener);
        activity.visit = new MyVisit();
        activity.headView = (DetailHeadView) activity.findViewById(R.id.detail_head_bar);
        Intent intent = activity.getIntent();
        // A missing extra defaults to 0, which selects the visit layout with type and reception
        // items.
        activity.newType = intent.getIntExtra("newType", 0);
        activity.draftFlag = intent.getStringExtra("isDraft");
        activity.isEdit = intent.getBooleanExtra("IsEdit", false);
        activity.shortName = intent.getStringExtra("shortName");
        activity.customerId = intent.getIntExtra("customerId", 0);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.getSerializable("MyVisit") != null) {
                activity.visit = (MyVisit) extras.getSerializable("MyVisit");
            }
            // Overwrites the empty map from onCreate with the extra, which may be null; later
            // readers check for null.
            activity.attachments = (HashMap<String, ArrayList<AttachmentInfo>>) extras.getSerializable("attList");
        }
        if (activity.newType == 0) {
            activity.visitTypeItem = (NewItemView) activity.findViewById(R.id.visit_type_item);
            activity.visitTypeItem.setVisibility(View.VISIBLE);
            activity.visitTypeItem.setOnClickListener(activity.itemClickListener);
            activity.receptionItem = (NewItemView) activity.findViewById(R.id.visit_reception_item);
            activity.receptionItem.setVisibility(View.VISIBLE);
            activity.receptionItem.setOnClickListener(activity.itemClickListener);
            activity.waiterItem.setTitle(activity.getString(R.string.visit_waiter_title));
            activity.headView.setTitleText(activity.isEdit ? activity.getString(R.string.visit_edit_title) : activity.getString(R.string.visit_new_title));
        } else {
            activity.headView.setTitleText(activity.isEdit ? activity.getString(R.string.service_edit_title) : activity.getString(R.string.service_new_title));
        }
        // Customer details are fetched only for visits created from a known customer.
        if (activity.customerId != 0 && activity.newType == 0) {
            try {
                activity.app.getAfinalClient().getCustomerInfo(activity.app.getUserNo(), activity.app.getEnterpriseNo(),
                        String.valueOf(activity.customerId), new NewServiceActivity$17(activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When the caller names a customer, the theme is prefilled and bound to that customer id.
        if (activity.shortName != null && activity.customerId != 0) {
            activity.visit.setThemename(activity.shortName);
            activity.visit.setCustomerid(activity.customerId + "");
            activity.themeItem.setContentText(activity.visit.getThemename());
        }
        activity.applySign = activity.prefs.getString("apply_sign", "");
        // Saved remarkers are restored only if apply_sign matches, for example "12-34" for user 12
        // of enterprise 34. The service and visit forms keep separate keys.
        if (activity.remarkerNo == null && activity.executives == null) {
            if (!TextUtils.isEmpty(activity.applySign) && activity.applySign.equals(
                    activity.app.getUserNo() + "-" + activity.app.getEnterpriseNo())) {
                if (activity.newType == 1) {
                    activity.remarkerNo = activity.prefs.getString("usernostr_from_service", "");
                    activity.executives = activity.prefs.getString("executives_from_service", "");
                } else if (activity.newType == 0) {
                    activity.remarkerNo = activity.prefs.getString("usernostr_from_visit", "");
                    activity.executives = activity.prefs.getString("executives_from_visit", "");
                }
            }
        } else {
            activity.remarkerNo = "";
            activity.executives = "";
        }
        activity.visit.setRemarkerid(activity.remarkerNo);
        activity.visit.setRemarkerName(activity.executives);
        activity.remarkerItem.setContentText(activity.executives);
        activity.attachmentContainer = (LinearLayout) activity.findViewById(R.id.visit_attachments);
        activity.userName = activity.app.getUserInfo().getUserName();
        activity.userNo = activity.app.getUserNo();
        activity.usernoStr = activity.userNo + "";
        activity.enterpriseNo = activity.app.getEnterpriseNo();
        activity.waiterItem.setContentText(activity.userName);
        Date date = new Date();
        activity.startTimeItem = (NewItemView) activity.findViewById(R.id.visit_start_item);
        activity.startTimeItem.setContentText(activity.dateFormat.format(date));
        // Re-reads newType from the intent to choose the visit or service time label.
        activity.startTimeItem.setTitle(activity.getIntent().getIntExtra("newType", 0) == 0 ? "拜访时间" : "服务时间");
        activity.endTimeItem = (NewItemView) activity.findViewById(R.id.visit_end_item);
        activity.endTimeItem.setContentText(activity.dateFormat.format(date));
        // The dialog is bound to both value views so it can fill start and end time.
        activity.timeDialog = new TimeDialog(activity.startTimeItem.getValueView(),
                activity.endTimeItem.getValueView(), activity);
        activity.startTimeItem.setOnClickListener(activity.timeClickListener);
        activity.endTimeItem.setOnClickListener(activity.timeClickListener);
        activity.locationText = (TextView) activity.findViewById(R.id.visit_location_text);
        activity.locationIcon = (ImageView) activity.findViewById(R.id.visit_located_icon);
        activity.locationLayout = (RelativeLayout) activity.findViewById(R.id.visit_location_layout);
        activity.progressBar = (ProgressBar) activity.findViewById(R.id.visit_locate_progress);
        int windowHeight = UiUtil.getWindowHeight(activity);
        // Minimum row height is one sixteenth of the window, e.g. 80 px for a 1280 px window.
        activity.locationLayout.setMinimumHeight(windowHeight / 16);
        activity.descriptionEdit = (EditText) activity.findViewById(R.id.sub_text);
        activity.descriptionEdit.setHintTextColor(Skin.hintTextColor);
        activity.descriptionEdit.setTextColor(Skin.textColor);
        ((RelativeLayout) activity.findViewById(R.id.popup_layout)).setBackgroundColor(Skin.backgroundColor);
        activity.scrollView = (ScrollView) activity.findViewById(R.id.form_scroll);
        activity.headView.setBackClickListener(new NewServiceActivity$6(activity));
        activity.headView.showRightButton();
        activity.headView.setRightText("提交");
        activity.headView.setRightButtonClickListener(new NewServiceActivity$7(activity));
        activity.attachList = new ArrayList<Map<String, String>>();
        activity.bottomView = (NewBottomView) activity.findViewById(R.id.form_bottom_bar);
        activity.attachAddView = (TextView) activity.bottomView.findViewById(R.id.visit_attach_add);
        activity.uploadView = (TextView) activity.bottomView.findViewById(R.id.visit_attach_upload);
        // Mode 4 is used when uploading is allowed. Without permission, the listeners are replaced
        // just below with mode 1 and another upload handler.
        activity.attachAddView.setOnClickListener(new NewServiceActivity$AttachAdd(activity,
                activity.attachmentContainer, null, activity, activity.attachList, 4));
        activity.uploadView.setOnClickListener(new NewServiceActivity$8(activity));
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.visit_attach_scroll_content);
        activity.bottomView.setAttachmentLayout(layout, activity.scrollView);
        if (!UserPermission.hasUpLoadPermission(activity, AppModule.Module.VISIT)) {
            activity.uploadView.setOnClickListener(new NewServiceActivity$9(activity));
            activity.attachAddView.setOnClickListener(new NewServiceActivity$AttachAdd(activity,
                    activity.attachmentContainer, null, activity, activity.attachList, 1));
        }
        activity.bottomView.setActionListener(activity.bottomListener);
        // Registers locationListener for fixes; onStop stops the client while onDestroy
        // unregisters the listener.
        activity.app.requestLocation(activity.locationListener);
        // Edit mode copies each non-null stored value into its item and leaves the defaults set
        // above for the rest.
        if (activity.isEdit) {
            if (activity.visit.getThemename() != null) {
                activity.themeItem.setContentText(activity.visit.getThemename());
                if (activity.visit.getCustomerid() != null && activity.visit.getCustomerid().length() > 0
                        && activity.newType == 0) {
                    activity.loadCustomer();
                }
            }
            if (activity.visit.getStartTimeInfo() != null) {
                activity.startTimeItem.setContentText(activity.visit.getStartTimeInfo());
            }
            if (activity.visit.getEndTimeInfo() != null) {
                activity.endTimeItem.setContentText(activity.visit.getEndTimeInfo());
            }
            if (activity.visit.getDescription() != null) {
                activity.descriptionEdit.setText(activity.visit.getDescription());
            }
            if (activity.visit.getWaiterName() != null) {
                activity.waiterItem.setContentText(activity.visit.getWaiterName());
            }
            if (activity.visit.getRemarkerName() != null) {
                activity.remarkerItem.setContentText(activity.visit.getRemarkerName());
            }
            if (activity.visit.getLocationInfo() != null) {
                activity.locationText.setText(activity.visit.getLocationInfo());
                activity.locationIcon.setVisibility(View.VISIBLE);
            }
            if (activity.visit.getLocation_point() != null) {
                // Stored as "longitude,latitude", e.g. "116.4,39.9" gives longitude 116.4 and
                // latitude 39.9. A longitude of "0.0" marks a failed fix, so the row shows the
                // failure text and cannot be tapped.
                String[] point = activity.visit.getLocation_point().split(",");
                if ("0.0".equals(point[0])) {
                    activity.locationLayout.setClickable(false);
                    activity.locationText.setText(R.string.visit_locate_failed);
                } else {
                    activity.longitude = Double.parseDouble(point[0]);
                    activity.latitude = Double.parseDouble(point[1]);
                }
                activity.progressBar.setVisibility(View.GONE);
            }
            if (activity.newType == 0) {
                if (activity.visit.getVisitTypeInfo() != null) {
                    activity.visitTypeItem.setContentText(activity.visit.getVisitTypeInfo());
                    activity.progressBar.setVisibility(View.GONE);
                }
                if (activity.visit.getRespection_name_info() != null) {
                    activity.receptionItem.setContentText(activity.visit.getRespection_name_info());
                }
            }
            activity.updateLocationClickable();
            // Gives getFormField the stored field list. An empty formdata yields null here.
            activity.formDraft = parseFormFields(activity.visit.getFormdata());
            if (activity.attachments != null && activity.attachments.get("attachmentid") != null
                    && activity.attachments.get("attachmentid").size() > 0) {
                activity.attachmentContainer.setVisibility(View.VISIBLE);
                FileUtils.addAttView(activity.attachList, activity.attachmentContainer, activity,
                        activity.attachments.get("attachmentid"));
            }
        } else if (activity.locateRule != null && activity.locateRule.getContents().getNeedgps().equals("1")) {
            activity.startLocating();
            activity.bottomView.setActionListener(activity.retryListener);
        } else {
            activity.stopLocating();
        }
        // Custom form set 5 is requested for visits and 4 for services; its callback receives the
        // field definitions.
        activity.app.getAfinalClient().getCustomFormItem(activity.app.getUserNo(), activity.app.getEnterpriseNo(),
                activity.newType == 0 ? 5 : 4, new NewServiceActivity$23(activity));
    }

    /**
     * 校验基本项目，定位未完成或失败时先询问再提交
     */
    static void checkAndSubmit(NewServiceActivity activity) {
        if (TextUtils.isEmpty(activity.themeItem.getContentText())) {
            Toast.makeText(activity, R.string.visit_need_theme, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(activity.waiterItem.getContentText())) {
            Toast.makeText(activity, R.string.visit_need_waiter, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(activity.startTimeItem.getContentText())) {
            Toast.makeText(activity, R.string.visit_need_start, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(activity.endTimeItem.getContentText())) {
            Toast.makeText(activity, R.string.visit_need_end, Toast.LENGTH_LONG).show();
        } else if (activity.newType == 0 && TextUtils.isEmpty(activity.visitTypeItem.getContentText())) {
            Toast.makeText(activity, R.string.visit_need_type, Toast.LENGTH_LONG).show();
        } else if (activity.newType == 0 && TextUtils.isEmpty(activity.waiterItem.getContentText())) {
            Toast.makeText(activity, R.string.visit_need_visitor, Toast.LENGTH_LONG).show();
        } else {
            // The location prompts appear only when there are no attachments. Any attachment sends
            // the form straight to submitInBackground.
            if (activity.attachList.size() <= 0) {
                // An exact match with the in-progress text means a fix is still pending. The
                // dialog returns here, and its buttons decide whether to submit anyway.
                if ("正在定位".equals(activity.locationText.getText().toString())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.visit_hint_title);
                    builder.setMessage("定位尚未完成,是否直接提交?");
                    builder.setPositiveButton(R.string.visit_submit_anyway, new NewServiceActivity$10(activity));
                    builder.setNegativeButton(R.string.visit_cancel, new NewServiceActivity$11(activity));
                    builder.show();
                    return;
                }
                // The failure check is a substring match, so any text containing the failed
                // wording triggers the retry prompt.
                if (activity.locationText.getText().toString().contains("定位失败")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.visit_hint_title);
                    builder.setMessage("获取您的手机位置信息失败,是否直接提交?");
                    builder.setPositiveButton(R.string.visit_submit_anyway, new NewServiceActivity$12(activity));
                    builder.setNegativeButton("重试", new NewServiceActivity$13(activity));
                    builder.show();
                    return;
                }
            }
            activity.submitInBackground();
        }
    }

    /**
     * Copies the fixed items into visit and normalises missing ids to "". It then round-trips
     * formDraft through JSON and returns the showText of the first required custom field left
     * empty, or "" when all are filled.
     */
    private String checkRequired() {
        if (!TextUtils.isEmpty(themeItem.getContentText())) {
            visit.setThemename(themeItem.getContentText());
        } else {
            visit.setThemename("");
            visit.setCustomerid("");
        }
        if (visit.getWaiterid() == null) {
            visit.setWaiterid("");
            visit.setWaiterName("");
        }
        visit.setStartTimeInfo(startTimeItem.getContentText());
        visit.setEndTimeInfo(endTimeItem.getContentText());
        // The location time is refreshed unless auto-location is on and the record is a draft, so
        // a draft keeps its original fix time.
        if (!autoLocate || (autoLocate && !"true".equals(visit.getIsDraft()))) {//非自动定位或非草稿时，更新定位时间
            visit.setLocationTime(dateFormat.format(new Date()));
        }

        String description = descriptionEdit.getText().toString();
        // When the waiter text equals the user's own name, ignoring case, the waiter id becomes
        // the user's own number and replaces any picked list.
        if (app.getUserInfo().getUserName()
                .equalsIgnoreCase(waiterItem.getContentText())) {
            visit.setWaiterid(userNo + "");
            visit.setWaiterName(app.getUserInfo().getUserName());
        }
        if (description == null){
            description = "";
        }
        visit.setDescription(description);
        String address = locationText.getText().toString();
        // Text containing the tap or locating wording after its first character counts as no
        // address, and the point is cleared. Otherwise the point is "longitude,latitude", e.g.
        // "116.4,39.9", or "0.0,0.0" if no fix ever arrived.
        if (address.indexOf("点击") > 0 || address.indexOf("定位") > 0) {
            address = "";
            visit.setLocation_point(address);
        } else {
            String gps = longitude + "," + latitude;
            visit.setLocation_point(gps);
        }
        visit.setLocationInfo(address);
        if(receptionItem != null && !TextUtils.isEmpty(receptionItem.getContentText())) {
            visit.setRespection_name_info(receptionItem.getContentText());
        } else {
            visit.setRespection_name_info("");
        }
        if (visit.getRemarkerid() == null) {
            visit.setRemarkerid("");
            visit.setRemarkerName("");
        }

        if (visit.getVisitTypeid() == null) {
            visit.setVisitTypeid("");
            visit.setVisitTypeInfo("");
        }

        // save form value

        String formString = serializeForm(formDraft);

        visit.setCustomDraft(formString);

        // 已有表单草稿，解析到formDraft的map里
        String customDraft = visit.getCustomDraft();
        // parseCustomDraft clears and refills the formDraft field and returns that same list, so
        // this local and the field are one object.
        List<Map<String, String>> formDraft = parseCustomDraft(customDraft);
        for (int i = 0; i < formDraft.size(); i++) {
            Map<String, String> item = formDraft.get(i);
            // Required is compared as text "1". Extra parameters have no required key, and quote
            // writes those as "null", so they are never checked.
            if (item.get("required").equals("1")) {
                String content = item.get("content");
                if (TextUtils.isEmpty(content.trim())) {
                    return item.get("showText");
                } else if (content.trim().equals(":00")) {
                    return item.get("showText");
                } else {
                    // A date and time value splits into two parts. An empty date (" 09:30:00"
                    // gives ["", "09:30:00"]) or an empty time ("D :00" gives ["D", ":00"]) counts
                    // as missing.
                    String[] cArray = content.split(" ");
                    if(cArray.length == 2) {
                        if (cArray[0].equals("") || cArray[1].equals(":00")) {
                            return item.get("showText");
                        }
                    }

                }
            }
        }
        return "";
    }

    /**
     * 后台提交
     */
    public final void submitInBackground() {

        // Must run before checkRequired, which serializes formDraft as this call leaves it.
        this.collectFormParams();

        String checkError = checkRequired();
        // Only a generic toast is shown; the returned field name is not displayed.
        if (!TextUtils.isEmpty(checkError)) {
            Toast.makeText(this, "请填写必填项目", Toast.LENGTH_SHORT).show();
            return;
        }

        // The record id is kept only when editing, so a new record is never sent with visitid.
        Integer isFrom = visit.getVisitid();
        Integer isVisit = 0;
        Integer type = 0;
        String visitType = visit.getVisitTypeid();
        String respection_name_info = visit.getRespection_name_info();
        String visitName = visit.getWaiterid();

        // Services blank the visit-only fields (type, reception, visitors) and use isvisit 0 and
        // type 4; visits use isvisit 1 and type 5. The edit and new branches differ only in
        // keeping isFrom.
        if (this.isEdit) {
            if (this.newType == 1) {

                visitType = "";
                respection_name_info = "";
                visitName = "";
                isVisit = 0;
                type = 4;
            } else {

                isVisit = 1;
                type = 5;
            }
        } else {
            isFrom = null;

            if (this.newType == 1) {

                visitType = "";
                respection_name_info = "";
                visitName = "";
                isVisit = 0;
                type = 4;
            } else {

                isVisit = 1;
                type = 5;
            }

        }
        AjaxParams uploadfile = new AjaxParams();
        if (isFrom != null) {
            uploadfile.put("visitid", String.valueOf(isFrom));
        }
        uploadfile.put("userno", String.valueOf(app.getUserNo()));
        uploadfile.put("enterpriseno", String.valueOf(app.getEnterpriseNo()));
        uploadfile.put("customerid", visit.getCustomerid());
        uploadfile.put("customername", visit.getThemename());
        uploadfile.put("starttime", visit.getStartTimeInfo());
        uploadfile.put("endtime", visit.getEndTimeInfo());
        uploadfile.put("description", visit.getDescription());
        // The waiter id list, not the shown name, goes out as "waitername".
        uploadfile.put("waitername", visit.getWaiterid());
        uploadfile.put("remarker", visit.getRemarkerid());

        // The remarker is remembered per form kind under the current user-enterprise sign;
        // initViews reads these keys back.
        if (this.newType == 1) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("apply_sign",
                    app.getUserNo() + "-"
                            + app.getEnterpriseNo());
            editor.putString("usernostr_from_service", visit.getRemarkerid());
            editor.putString("executives_from_service", executives);
            editor.commit();
        } else if (this.newType == 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("apply_sign",
                    app.getUserNo() + "-"
                            + app.getEnterpriseNo());
            editor.putString("usernostr_from_visit", visit.getRemarkerid());
            editor.putString("executives_from_visit", executives);
            editor.commit();
        }
        // 如果定位正在进行或者定位失败，则设置gps状态为0，即关闭
        if (locationText != null
                && (locationText.getText().toString().contains("正在定位") || locationText
                .getText().toString().contains("定位失败"))) {
            gpsState = 0;
        }
        if (locateRule != null && "0".equals(locateRule.getContents().getNeedgps())) {//无需规则定位
            gpsState = -1;
        }
        uploadfile.put("gpsstate", String.valueOf(gpsState));
        uploadfile.put("location_address", visit.getLocationInfo());
        uploadfile.put("location_time", visit.getLocationTime());
        uploadfile.put("location_point", visit.getLocation_point());
        uploadfile.put("photoid", "");
        uploadfile.put("visittype", visitType);
        uploadfile.put("receptionname", respection_name_info);
        uploadfile.put("visitname", visitName);
        uploadfile.put("isvisit", isVisit + "");
        uploadfile.put("type", type + "");

        // Collects again from the current views. Each row with a name becomes a parameter, and a
        // custom name equal to a fixed key replaces that value.
        Iterator<Map<String, String>> iter = this.collectFormParams().iterator();

        Map<String, String> row = null;
        while (iter.hasNext()) {

            row = iter.next();
            if (row.get("name") != null) {
                uploadfile.put(row.get("name"), row.get("content"));
            }
        }

        BackTaskInfo info;
        // The task label is the kind in brackets followed by the theme name.
        if (isVisit == 0) {
            info = new BackTaskInfo(BackTaskInfo.CREATENEW, uploadfile, "[" + "服务" + "]"
                    + visit.getThemename());

        } else {
            info = new BackTaskInfo(BackTaskInfo.CREATENEW, uploadfile, "[" + "拜访" + "]"
                    + visit.getThemename());
        }
        // Edits carry the record id so the queued task updates instead of creating.
        if (isFrom != null) {
            info.setUpdateId(isFrom);
        }
        info.setTaskType(7);
        info.setListItem(this.attachList);

        // The task carries attachList, so its files are uploaded with the record.
        TaskService.getDownloadManager(getApplicationContext(), app).addTask(info);

        this.setResult(99);

        finish();

    }

    /**
     * 直接提交
     */
    public final void submitDirect() {

        this.collectFormParams();

        checkRequired();

        Integer isFrom = visit.getVisitid();
        Integer isVisit = 0;
        Integer type = 0;
        String visitType = visit.getVisitTypeid();
        String respection_name_info = visit.getRespection_name_info();
        String visitName = visit.getWaiterid();

        if (this.isEdit) {
            if (this.newType == 1) {

                visitType = "";
                respection_name_info = "";
                visitName = "";
                isVisit = 0;
                type = 4;
            } else {

                isVisit = 1;
                type = 5;
            }
        } else {
            isFrom = null;

            if (this.newType == 1) {

                visitType = "";
                respection_name_info = "";
                visitName = "";
                isVisit = 0;
                type = 4;
            } else {

                isVisit = 1;
                type = 5;
            }

        }

        // Custom values are collected a second time as the last argument, and extraId is sent as
        // given.
        app.getAfinalClient().addVisit(app.getUserNo(), app.getEnterpriseNo(), isFrom, visit.getCustomerid(), visit.getThemename(), visit.getStartTimeInfo(), visit.getEndTimeInfo(), visit.getDescription(),
                visit.getWaiterid(), visit.getRemarkerid(), visit.getLocationTime(), visit.getLocationInfo(), visit.getLocation_point(), "", extraId,
                visitType, respection_name_info, visitName,
                isVisit.intValue(), type.intValue(), this.collectFormParams(), new NewServiceActivity$14(this));

    }

    View.OnClickListener timeClickListener = new NewServiceActivity$1(this);

    View.OnClickListener bottomListener = new NewServiceActivity$2(this);

    /**
     * initViews installs this on the bottom view instead of bottomListener for new records whose
     * rule requires GPS.
     */
    View.OnClickListener retryListener = new NewServiceActivity$3(this);

    /**
     * 重新定位
     */
    static void relocate(NewServiceActivity activity) {
        activity.autoLocate = false;
        activity.stopLocating();
        activity.bottomView.getRightButton().setClickable(false);
        activity.startLocating();
        activity.bottomView.setLocating(activity.locating);
    }

    /**
     * 开始定位
     */
    final void startLocating() {
        locating = true;
        locationText.setText(R.string.visit_locating);
        progressBar.setVisibility(View.VISIBLE);
        app.locationClient.start();
    }

    /**
     * Shows the off text when locating is false and the failed text when it is still true. Through
     * stopLocating the flag is already false, so that path always shows the off text.
     */
    final void updateLocationView() {
        locationIcon.setVisibility(View.GONE);
        locationLayout.setClickable(false);
        if (!locating) {
            locationText.setText(R.string.visit_locate_off);
        } else {
            locationText.setText(R.string.visit_locate_failed);
        }
    }

    /**
     * 停止定位
     */
    final void stopLocating() {
        locating = false;
        if (app.locationClient.isStarted()) {
            app.locationClient.stop();
            Log.i("chx", "关闭定位");
        }
        progressBar.setVisibility(View.GONE);
        bottomView.setLocating(locating);
        updateLocationView();
    }

    static void requestVisitTypes(NewServiceActivity activity) {
        // Enterprise number goes before user number here; the callback feeds the answer to
        // loadVisitTypes.
        activity.app.getAfinalClient().getVisitTypes(activity.enterpriseNo, activity.userNo, new NewServiceActivity$15(activity));
    }

    /**
     * 解析拜访类型并弹出选择框
     * @param jsonData
     */

    public final void loadVisitTypes(String jsonData) {
        typeMap = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(jsonData);
            JSONArray contents = object.getJSONArray("contents");
            String[] array = new String[contents.length()];
            for (int index = 0; index < contents.length(); ++index) {
                JSONObject visitTypeInfo = contents.getJSONObject(index);
                typeMap.put(visitTypeInfo.getString("vistname"), visitTypeInfo.getString("visttypeid"));
                array[index] = visitTypeInfo.getString("vistname");
            }
            showChoiceDialog(array, visitTypeItem.getValueView(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The click handler gets the target view, the choices and showCodeNum, which is true for visit
     * types and false for contacts.
     */
    private void showChoiceDialog(String[] choices, TextView view, boolean showCodeNum) {
        new AlertDialog.Builder(this).setItems(choices, new NewServiceActivity$16(this, view, choices, showCodeNum))
                .create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result 101 starts the multi-photo task whatever the request code was.
        if (resultCode == 101) {

            new PhotosByMoreSelectTask(data, NewServiceActivity.this, attachLayout, attachCount, attachList, scrollView, photoPath).execute();
        }

        // && binds tighter than ||, so this means camera or gallery (0 or 1) with RESULT_OK, any
        // result for 201, or result 200 with data.
        if (requestCode == 0 && resultCode == RESULT_OK
                || requestCode == 1 && resultCode == RESULT_OK
                || requestCode == 201 || (resultCode == 200 && data != null)) {
            attachCount = FileUtils.addVisitAttachmentBySelf(attachLayout, requestCode, NewServiceActivity.this, attachList, attachCount, data, scrollView, photoPath);
            attachCount = attachCount + 1;
        }

        // & binds tighter than && but looser than ==, so all three conditions must hold. The
        // picked names go into executivesView, and formValues stores the ids under
        // currentFieldKey.
        if (requestCode == 102 && resultCode == 100 & data != null) {
            String value = data.getStringExtra("executives");
            value = Html.fromHtml(value).toString();
            usernoStr = data.getStringExtra("usernostr");
            TextView executivesText = (TextView) executivesView;
            executivesText.setText(value);
            Map<String, Object> currentValue = new HashMap<String, Object>();
            currentValue.put("type", "value");
            currentValue.put("content", usernoStr);
            currentValue.put("showName", value);
            currentValue.put("required", requiredFlag);
            currentValue.put("showText", showTextValue);
            this.formValues.put(this.currentFieldKey, currentValue);
        }

        if (requestCode == 100 && resultCode == 100 & data != null) {
            String value = data.getStringExtra("executives");
            usernoStr = data.getStringExtra("usernostr");
            String usernoId = userNo + "";
            // If the user's own id is missing, it is put first, and the count in the last
            // parentheses is replaced with allCount + 1. For example "A,B(2)" with allCount 2
            // becomes "Me,A,B(3)".
            if (usernoStr.indexOf(usernoId) < 0) {
                usernoStr = usernoId + "," + usernoStr;
                int countIndex = value.lastIndexOf("(");
                if (countIndex > 0) {
                    int count = data.getIntExtra("allCount", 0);
                    count += 1;
                    int countEndIndex = value.lastIndexOf(")");
                    value = value.replaceAll(value.substring(countIndex + 1, countEndIndex), count + "");
                }
                value = userName + "," + value;
            }
            waiterItem.setContentText(value);
            visit.setWaiterid(usernoStr);
        }

        if (requestCode == 101 && resultCode == 100 && data != null) {
            executives = data.getStringExtra("executives");
            remarkerNo = data.getStringExtra("usernostr");
            visit.setRemarkerid(remarkerNo);
            visit.setRemarkerName(executives);
            remarkerItem.setContentText(executives);
        }

        if (requestCode == 99 && resultCode == 100 & data != null) {
            String customer_name = data.getStringExtra("customer_name");
            customer_name = Html.fromHtml(customer_name).toString();
            visit.setThemename(customer_name);
            // 客户id
            visit.setCustomerid(data.getIntExtra("customerid", 0) + "");

            themeItem.setContentText(visit.getThemename());

            if ((visit.getCustomerid()).length() > 0) {
                if (newType == 0) {
                    loadCustomer();
                }
            }
        }

        // The location picker returns the address and coordinates that checkRequired later stores.
        if (requestCode == 66 && resultCode == 68 & data != null) {
            String address = data.getStringExtra("address");
            locationText.setText(address);
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(photoUri != null) {
            outState.putString("photoUri",photoUri.toString());
        }
    }

    /**
     * 加载档案信息
     */
    final void loadCustomer() {
        app.getAfinalClient().getCustomerInfo(app.getUserNo(), app.getEnterpriseNo(), String.valueOf(visit.getCustomerid()),
                new NewServiceActivity$18(this));
    }

    /**
     * 显示联系人选择器，选择则设置，否则取消
     */
    public final void showContactChooser() {
        String[] items = new String[contacts.size()];
        for (int i = 0; i < contacts.size(); i++) {
            items[i] = contacts.get(i).name;
        }
        showChoiceDialog(items, receptionItem.getValueView(), false);
    }

    /**
     * 返回时提示是否提交修改或保存草稿
     */
    public final void showExitDialog() {
        AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
        alertbBuilder.setTitle(R.string.visit_hint_title);
        if (isEdit && !"isFromDraft".equals(draftFlag)) {
            alertbBuilder.setMessage("是否将已修改内容提交到服务器?");
            alertbBuilder.setPositiveButton("提交", new NewServiceActivity$19(this));
            alertbBuilder.setNeutralButton("不提交", new NewServiceActivity$20(this));
        } else {
            alertbBuilder.setMessage(R.string.visit_save_draft_ask);
            alertbBuilder.setNeutralButton("不保存", new NewServiceActivity$21(this));
            alertbBuilder.setPositiveButton("保存草稿", new NewServiceActivity$22(this));
        }

        alertbBuilder.setNegativeButton(R.string.visit_cancel, null);
        alertbBuilder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // 返回按钮
                if (themeItem != null && attachList != null
                        && (!TextUtils.isEmpty(themeItem.getContentText()) || attachList.size() != 0)) {
                    showExitDialog();
                } else {
                    FileUtils.deleteAttCachePic(attachList);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
                break;
            }
            default:
                retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    /**
     * 定位监听
     */
    BDLocationListener locationListener = new NewServiceActivity$4(this);

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The client stops every time the screen leaves view, and onResume does not restart it;
        // startLocating does.
        app.locationClient.stop();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UiUtil.hideInputMethod(this);
    }

    @Override
    protected void onDestroy() {
        // This pairs with requestLocation in initViews.
        app.locationClient.unRegisterLocationListener(locationListener);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 根据自定义字段类型添加控件
     */
    public final void addCustomField(VisitCustomInfo customInfo) {
        if (customInfo.getIsMust() == 1) {
            formLayout = (LinearLayout) findViewById(R.id.visit_required_fields);
            formLayout.setVisibility(View.VISIBLE);
        } else {
            formLayout = (LinearLayout) findViewById(R.id.visit_optional_fields);
            formLayout.setVisibility(View.VISIBLE);
        }

        if (customInfo.getModuleType().equals("input")) {
            View item = inflater.inflate(R.layout.custom_field_input, null);
            TextView label = (TextView) item.findViewById(R.id.item_label);
            label.setText(Html.fromHtml(customInfo.getName()));
            TextView requireTextView = (TextView) item.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView.setVisibility(View.VISIBLE);
            } else {
                requireTextView.setVisibility(View.INVISIBLE);
            }
            EditText valueEdit = (EditText) item.findViewById(R.id.form_value);
            // 限制长度
            valueEdit.setSingleLine(true);
            // The watcher is given 20 for single-line text.
            valueEdit.addTextChangedListener(new NewServiceActivity$TextWatcherListener(this, 20, valueEdit));
            // 设置内容，处理编辑时返回的情况。
            String content = "";
            content = getFormField(customInfo.getTdname(), 1);
            valueEdit.setText(content);
            Map<String, Object> currentValue = new HashMap<String, Object>();
            currentValue.put("type", "EditText");
            currentValue.put("content", valueEdit);
            currentValue.put("required", customInfo.getIsMust());
            currentValue.put("showText", customInfo.getName());
            this.formValues.put(customInfo.getTdname(), currentValue);
            formLayout.addView(item);
        } else if (customInfo.getModuleType().equals("numeric")) {
            View item = inflater.inflate(R.layout.custom_field_input, null);
            TextView label = (TextView) item.findViewById(R.id.item_label);
            label.setText(Html.fromHtml(customInfo.getName()));
            EditText valueEdit = (EditText) item.findViewById(R.id.form_value);

            TextView requireTextView = (TextView) item.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView.setVisibility(View.VISIBLE);
            } else {
                requireTextView.setVisibility(View.INVISIBLE);
            }

            valueEdit.setSingleLine(true);
            // DigitsKeyListener(false, true) allows digits and a decimal point but no sign.
            valueEdit.setKeyListener(new DigitsKeyListener(false, true));
            String content = "";
            content = getFormField(customInfo.getTdname(), 1);
            valueEdit.setText(content);
            Map<String, Object> currentValue = new HashMap<String, Object>();
            currentValue.put("type", "EditText");
            currentValue.put("content", valueEdit);
            currentValue.put("required", customInfo.getIsMust());
            currentValue.put("showText", customInfo.getName());
            this.formValues.put(customInfo.getTdname(), currentValue);
            formLayout.addView(item);
        } else if (customInfo.getModuleType().equals("textarea")) {
            View item = inflater.inflate(R.layout.custom_field_textarea, null);
            TextView requireTextView = (TextView) item.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView.setVisibility(View.VISIBLE);
            } else {
                requireTextView.setVisibility(View.INVISIBLE);
            }

            TextView label = (TextView) item.findViewById(R.id.item_label);
            EditText valueEdit = (EditText) item.findViewById(R.id.form_value);
            // Multi-line text gets a limit of 255.
            valueEdit.addTextChangedListener(new NewServiceActivity$TextWatcherListener(this, 255, valueEdit));
            label.setText(Html.fromHtml(customInfo.getName()));
            String content = "";
            content = getFormField(customInfo.getTdname(), 1);
            valueEdit.setText(content);
            Map<String, Object> currentValue = new HashMap<String, Object>();
            currentValue.put("type", "EditText");
            currentValue.put("content", valueEdit);
            currentValue.put("required", customInfo.getIsMust());
            currentValue.put("showText", customInfo.getName());
            this.formValues.put(customInfo.getTdname(), currentValue);
            formLayout.addView(item);
        } else if (customInfo.getModuleType().equals("date_1") || customInfo.getModuleType().equals("date")) {
            View item = inflater.inflate(R.layout.custom_field_pick, null);
            TextView requireTextView = (TextView) item.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView.setVisibility(View.VISIBLE);
            } else {
                requireTextView.setVisibility(View.INVISIBLE);
            }
            TextView label = (TextView) item.findViewById(R.id.item_label);
            label.setText(Html.fromHtml(customInfo.getName()));

            TextView dateTextView = (TextView) item.findViewById(R.id.form_value);
            NewServiceActivity$DateClick dateClick = new NewServiceActivity$DateClick(this, dateTextView);
            dateTextView.setOnClickListener(dateClick);
            // 日期设置
            String content = "";
            content = getFormField(customInfo.getTdname(), 1);
            // Only values longer than 10 characters are shown, cut to the date part, e.g. a "date
            // time" value keeps its first ten characters. Shorter stored values leave the field
            // empty.
            if (!content.equals("") && content.length() > 10) {
                content = content.substring(0, 10);
                dateTextView.setText(content);
            }

            Map<String, Object> currentValue = new HashMap<String, Object>();
            currentValue.put("type", "TextView");
            currentValue.put("content", dateTextView);
            currentValue.put("required", customInfo.getIsMust());
            currentValue.put("showText", customInfo.getName());
            this.formValues.put(customInfo.getTdname(), currentValue);
            formLayout.addView(item);
        } else if (customInfo.getModuleType().equals("date_2")) {
            View item = inflater.inflate(R.layout.custom_field_datetime, null);
            TextView requireTextView = (TextView) item.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView.setVisibility(View.VISIBLE);
            } else {
                requireTextView.setVisibility(View.INVISIBLE);
            }

            TextView label = (TextView) item.findViewById(R.id.item_label);
            label.setText(Html.fromHtml(customInfo.getName()));

            TextView dateTextView = (TextView) item.findViewById(R.id.form_value);

            NewServiceActivity$DateClick dateClick = new NewServiceActivity$DateClick(this, dateTextView);
            dateTextView.setOnClickListener(dateClick);

            TextView timeTextView = (TextView) item.findViewById(R.id.form_value2);

            TimeClick timeClick = new TimeClick(this, timeTextView);
            timeTextView.setOnClickListener(timeClick);

            String content = "";
            content = getFormField(customInfo.getTdname(), 1);
            String[] dateTimeArr = content.split(" ");
            if (dateTimeArr.length >= 2) {
                dateTextView.setText(dateTimeArr[0]);
                String timeStr = dateTimeArr[1];
                // A stored "HH:mm:ss" time such as "09:30:00" is shown as "09:30";
                // collectFormParams adds ":00" back.
                if (timeStr.length() == 8) {
                    timeStr = timeStr.substring(0, timeStr.lastIndexOf(":"));
                }
                timeTextView.setText(timeStr);
            }


            Map<String, Object> currentValue = new HashMap<String, Object>();
            currentValue.put("type", "date_2");
            currentValue.put("content", dateTextView);
            currentValue.put("content2", timeTextView);
            currentValue.put("required", customInfo.getIsMust());
            currentValue.put("showText", customInfo.getName());
            this.formValues.put(customInfo.getTdname(), currentValue);
            formLayout.addView(item);
        } else if (customInfo.getModuleType().equals("date_1_1")) {
            View item = inflater.inflate(R.layout.custom_field_datetime, null);
            View item2 = inflater.inflate(R.layout.custom_field_datetime, null);
            TextView requireTextView = (TextView) item.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView.setVisibility(View.VISIBLE);
            } else {
                requireTextView.setVisibility(View.INVISIBLE);
            }
            TextView requireTextView2 = (TextView) item2.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView2.setVisibility(View.VISIBLE);
            } else {
                requireTextView2.setVisibility(View.INVISIBLE);
            }

            TextView dateTextView = (TextView) item.findViewById(R.id.form_value);

            NewServiceActivity$DateClick dateClick = new NewServiceActivity$DateClick(this, dateTextView);
            dateTextView.setOnClickListener(dateClick);

            TextView timeTextView = (TextView) item.findViewById(R.id.form_value2);
            // Both time views are hidden, but they are still stored as content2, so collected
            // values become "date :00" when they were never filled.
            timeTextView.setVisibility(View.GONE);

            TextView dateTextView2 = (TextView) item2.findViewById(R.id.form_value);

            NewServiceActivity$DateClick dateClick2 = new NewServiceActivity$DateClick(this, dateTextView2);
            dateTextView2.setOnClickListener(dateClick2);

            TextView timeTextView2 = (TextView) item2.findViewById(R.id.form_value2);
            timeTextView2.setVisibility(View.GONE);
            TextView label = (TextView) item.findViewById(R.id.item_label);
            label.setText(Html.fromHtml(customInfo.getName()) + ":");
            TextView label2 = (TextView) item2.findViewById(R.id.item_label);
            label2.setText("    至：");

            String currentDate = getFormField(customInfo.getTdname(), 1);
            if (!TextUtils.isEmpty(currentDate)) {
                // Stored ranges are "from至to", each part "date HH:mm:ss". The seconds are dropped
                // from each time for display.
                String[] dateRange = currentDate.split("至");
                String[] fromDateTime = dateRange[0].split(" ");
                String[] endDateTime = dateRange[1].split(" ");

                dateTextView.setText(fromDateTime[0]);
                timeTextView.setText(fromDateTime[1].substring(0, fromDateTime[1].lastIndexOf(":")));

                dateTextView2.setText(endDateTime[0]);
                timeTextView2.setText(endDateTime[1].substring(0, endDateTime[1].lastIndexOf(":")));
            }

            Map<String, Object> currentValue = new HashMap<String, Object>();
            currentValue.put("type", "date_1_1");
            currentValue.put("content", dateTextView);
            currentValue.put("content2", timeTextView);
            currentValue.put("required", customInfo.getIsMust());
            // Fixed start and end labels replace the field name, so checkRequired reports those
            // labels for an empty half; the end half is stored under tdname + "_1".
            currentValue.put("showText", "起始日期");
            this.formValues.put(customInfo.getTdname(), currentValue);

            Map<String, Object> currentValue2 = new HashMap<String, Object>();
            currentValue2.put("type", "date_1_1");
            currentValue2.put("content", dateTextView2);
            currentValue2.put("content2", timeTextView2);
            currentValue2.put("required", customInfo.getIsMust());
            currentValue2.put("showText", "结束日期");
            this.formValues.put(customInfo.getTdname() + "_1", currentValue2);
            formLayout.addView(item);
            formLayout.addView(item2);
        } else if (customInfo.getModuleType().equals("date_2_1")) {
            View item = inflater.inflate(R.layout.custom_field_datetime, null);
            View item2 = inflater.inflate(R.layout.custom_field_datetime, null);
            TextView requireTextView = (TextView) item.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView.setVisibility(View.VISIBLE);
            } else {
                requireTextView.setVisibility(View.INVISIBLE);
            }
            TextView requireTextView2 = (TextView) item2.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView2.setVisibility(View.VISIBLE);
            } else {
                requireTextView2.setVisibility(View.INVISIBLE);
            }
            TextView dateTextView = (TextView) item.findViewById(R.id.form_value);

            NewServiceActivity$DateClick dateClick = new NewServiceActivity$DateClick(this, dateTextView);
            dateTextView.setOnClickListener(dateClick);
            TextView timeTextView = (TextView) item.findViewById(R.id.form_value2);
            TimeClick timeClick = new TimeClick(this, timeTextView);
            timeTextView.setOnClickListener(timeClick);

            TextView dateTextView2 = (TextView) item2.findViewById(R.id.form_value);

            NewServiceActivity$DateClick dateClick2 = new NewServiceActivity$DateClick(this, dateTextView2);
            dateTextView2.setOnClickListener(dateClick2);
            TextView timeTextView2 = (TextView) item2.findViewById(R.id.form_value2);
            TimeClick timeClick2 = new TimeClick(this, timeTextView2);
            timeTextView2.setOnClickListener(timeClick2);

            TextView label = (TextView) item.findViewById(R.id.item_label);
            label.setText(Html.fromHtml(customInfo.getName()));
            TextView label2 = (TextView) item2.findViewById(R.id.item_label);
            label2.setText("    至：");

            // Same range format as date_1_1, but both time pickers stay visible.
            String currentDate = getFormField(customInfo.getTdname(), 1);
            if (!TextUtils.isEmpty(currentDate)) {
                String[] dateRange = currentDate.split("至");
                String[] fromDateTime = dateRange[0].split(" ");
                String[] endDateTime = dateRange[1].split(" ");

                dateTextView.setText(fromDateTime[0]);
                timeTextView.setText(fromDateTime[1].substring(0, fromDateTime[1].lastIndexOf(":")));

                dateTextView2.setText(endDateTime[0]);
                timeTextView2.setText(endDateTime[1].substring(0, endDateTime[1].lastIndexOf(":")));
            }

            Map<String, Object> currentValue = new HashMap<String, Object>();
            currentValue.put("type", "date_2_1");
            currentValue.put("content", dateTextView);
            currentValue.put("content2", timeTextView);
            currentValue.put("required", customInfo.getIsMust());
            currentValue.put("showText", "起始日期");
            this.formValues.put(customInfo.getTdname(), currentValue);
            Map<String, Object> currentValue2 = new HashMap<String, Object>();
            currentValue2.put("type", "date_2_1");
            currentValue2.put("content", dateTextView2);
            currentValue2.put("content2", timeTextView2);
            currentValue2.put("required", customInfo.getIsMust());
            currentValue2.put("showText", "结束日期");
            this.formValues.put(customInfo.getTdname() + "_1", currentValue2);
            formLayout.addView(item);
            formLayout.addView(item2);
        } else if (customInfo.getModuleType().equals("compound")) {
            View item = inflater.inflate(R.layout.custom_field_compound, null);
            TextView requireTextView = (TextView) item.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView.setVisibility(View.VISIBLE);
            } else {
                requireTextView.setVisibility(View.INVISIBLE);
            }
            TextView label = (TextView) item.findViewById(R.id.item_label);
            EditText valueEdit = (EditText) item.findViewById(R.id.form_value);
            TextView option = (TextView) item.findViewById(R.id.form_value2);
            String firstValue = "";

            firstValue = getFormField(customInfo.getTdname(), 1);
            valueEdit.setText(firstValue);
            String name = "";
            String value = "";
            List<CharSequence> options = new ArrayList<CharSequence>();
            List<String> values = new ArrayList<String>();
            CharSequence labelStr = "";
            String labelValue = "";
            // Names may hold "@&@"; only the text before it becomes the label and showText.
            int to = customInfo.getName().indexOf("@&@");
            if (to >= 0) {
                labelStr = customInfo.getName().substring(0, customInfo.getName().indexOf("@&@"));
                label.setText(Html.fromHtml(labelStr.toString()));
            } else {
                labelStr = customInfo.getName();
                label.setText(Html.fromHtml(labelStr.toString()));
            }

            List<Map<String, String>> defaultArray = parseOptions(customInfo.getDefaultvalue());
            for (int i = 0; i < defaultArray.size(); i++) {
                name = defaultArray.get(i).get("objName");
                value = defaultArray.get(i).get("objValue");
                options.add(name);
                values.add(value);
                // A preselected option sets the shown text and the initial value.
                if ("true".equals(defaultArray.get(i).get("selected"))) {
                    option.setText(options.get(i));
                    labelValue = value;
                }
            }
            CharSequence[] optionArr = options.toArray(new CharSequence[] {});
            String[] valueArr = values.toArray(new String[] {});


            // In edit mode the stored text is matched against the option names as a suffix. For
            // example "12kg" with option "kg" gives 12 in the number box, "kg" shown, and that
            // option's value.
            if (isEdit) {
                String sequence = getFormField(customInfo.getTdname(), 1);
                sequence = Html.fromHtml(sequence).toString();
                for (int j = 0; j < optionArr.length; j++) {
                    CharSequence optionName = optionArr[j];
                    if (sequence.endsWith(optionName.toString())) {
                        valueEdit.setText(sequence.substring(0, sequence.lastIndexOf(optionName.toString())));
                        option.setText(optionName.toString());
                        labelValue = valueArr[j];
                        break;
                    }
                }
            }
            // The drop-down writes its pick under tdname + "_1", the second entry registered below
            // next to the number entry.
            NewServiceActivity$DropClick dropClick = new NewServiceActivity$DropClick(this,
                    customInfo.getTdname() + "_1", optionArr, valueArr, option, customInfo);
            option.setOnClickListener(dropClick);
            valueEdit.setKeyListener(new DigitsKeyListener(false, true));
            Map<String, Object> currentValue = new HashMap<String, Object>();
            currentValue.put("type", "EditText");
            currentValue.put("content", valueEdit);
            currentValue.put("required", customInfo.getIsMust());
            currentValue.put("showText", labelStr);
            this.formValues.put(customInfo.getTdname(), currentValue);
            Map<String, Object> currentValue2 = new HashMap<String, Object>();
            currentValue2.put("type", "value");
            currentValue2.put("content", labelValue);
            currentValue2.put("showName", "");
            currentValue2.put("required", customInfo.getIsMust());
            currentValue2.put("showText", labelStr);
            this.formValues.put(customInfo.getTdname() + "_1", currentValue2);
            formLayout.addView(item);
        } else if (customInfo.getModuleType().equals("attachment")) {
            View item = inflater.inflate(R.layout.custom_field_attachment, null);
            TextView requireTextView = (TextView) item.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView.setVisibility(View.VISIBLE);
            } else {
                requireTextView.setVisibility(View.INVISIBLE);
            }
            TextView label = (TextView) item.findViewById(R.id.item_label);
            label.setText(Html.fromHtml(customInfo.getName()));
            LinearLayout layout = (LinearLayout) item.findViewById(R.id.field_attachments);
            Button addButton = (Button) item.findViewById(R.id.field_attach_button);

            // Attachment fields add no formValues entry; their files travel in attachList, with
            // mode 1 without upload permission and 2 with it.
            if (!UserPermission.hasUpLoadPermission(this, AppModule.Module.VISIT)) {
                NewServiceActivity$AttachAdd attachAdd = new NewServiceActivity$AttachAdd(this, layout, customInfo.getTdname(), NewServiceActivity.this, attachList, 1);
                addButton.setOnClickListener(attachAdd);
            } else {
                NewServiceActivity$AttachAdd add = new NewServiceActivity$AttachAdd(this, layout, customInfo.getTdname(), NewServiceActivity.this, attachList, 2);
                addButton.setOnClickListener(add);
            }

            // When editing, existing files are listed from the attachments stored under this
            // field's tdname.
            if (isEdit && attachments != null && attachments.containsKey(customInfo.getTdname())) {
                FileUtils.addAttView(attachList, layout, NewServiceActivity.this, attachments.get(customInfo.getTdname()),
                        customInfo.getTdname());
            }

            formLayout.addView(item);
        } else if (customInfo.getModuleType().equals("checkbox")) {
            View item = inflater.inflate(R.layout.custom_field_check, null);
            LinearLayout layout = (LinearLayout) item.findViewById(R.id.field_options);
            TextView requireTextView = (TextView) item.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView.setVisibility(View.VISIBLE);
            } else {
                requireTextView.setVisibility(View.INVISIBLE);
            }
            TextView label = (TextView) item.findViewById(R.id.item_label);
            label.setText(Html.fromHtml(customInfo.getName()));
            String name = "";
            String labelValue = "";
            List<Map<String, String>> defaultArray = parseOptions(customInfo.getDefaultvalue());
            String storedText = getFormField(customInfo.getTdname(), 1);
            storedText = Html.fromHtml(storedText).toString();
            String prefix = customInfo.getTdname();
            for (int i = 0; i < defaultArray.size(); i++) {
                View childItem = inflater.inflate(R.layout.custom_field_option, null);
                CheckBox checkBox = (CheckBox) childItem.findViewById(R.id.option_check);
                checkBox.setVisibility(View.VISIBLE);
                // Each box keeps its option value as its tag. Checked values join with a trailing
                // comma, e.g. values "1" and "3" give "1,3,".
                checkBox.setTag(defaultArray.get(i).get("objValue"));
                name = (String) checkBox.getTag();
                if (isEdit) {
                    // In edit mode a box is checked when its name appears anywhere in the stored
                    // text; otherwise the default selected flag decides.
                    if (storedText.contains(defaultArray.get(i).get("objName"))) {
                        checkBox.setChecked(true);
                        labelValue += name + ",";
                    }
                } else {
                    if ("true".equals(defaultArray.get(i).get("selected"))) {
                        checkBox.setChecked(true);
                        labelValue += name + ",";
                    }
                }
                NewServiceActivity$CheckChange checkChange = new NewServiceActivity$CheckChange(this, prefix, layout, customInfo);
                checkBox.setOnCheckedChangeListener(checkChange);
                TextView textView = (TextView) childItem.findViewById(R.id.option_label);
                textView.setText(defaultArray.get(i).get("objName"));
                NewServiceActivity$CheckClick checkClick = new NewServiceActivity$CheckClick(this, checkBox);
                textView.setOnClickListener(checkClick);
                layout.addView(childItem);
            }
            Map<String, Object> currentValue2 = new HashMap<String, Object>();
            currentValue2.put("type", "value");
            currentValue2.put("content", labelValue);
            currentValue2.put("required", customInfo.getIsMust());
            currentValue2.put("showName", "");
            currentValue2.put("showText", customInfo.getName());
            this.formValues.put(prefix, currentValue2);
            formLayout.addView(item);
        } else if (customInfo.getModuleType().equals("radio")) {
            View item = inflater.inflate(R.layout.custom_field_radio, null);
            TextView requireTextView = (TextView) item.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView.setVisibility(View.VISIBLE);
            } else {
                requireTextView.setVisibility(View.INVISIBLE);
            }
            LinearLayout layout = (LinearLayout) item.findViewById(R.id.field_options);
            TextView label = (TextView) item.findViewById(R.id.item_label);
            label.setText(Html.fromHtml(customInfo.getName()));
            String labelValue = "";
            List<Map<String, String>> defaultArray = parseOptions(customInfo.getDefaultvalue());
            String storedText = getFormField(customInfo.getTdname(), 1);
            String prefix = customInfo.getTdname();
            for (int i = 0; i < defaultArray.size(); i++) {
                View element = inflater.inflate(R.layout.custom_field_option, null);
                RadioButton radioBtn = (RadioButton) element.findViewById(R.id.option_radio);
                radioBtn.setVisibility(View.VISIBLE);
                TextView textView = (TextView) element.findViewById(R.id.option_label);
                textView.setText(defaultArray.get(i).get("objName"));
                // The value is the 1-based position, e.g. the third option gives "3". A default
                // selected flag also checks its button when the stored name does not match that
                // option.
                if (isEdit && defaultArray.get(i).get("objName").equals(storedText)) {
                    labelValue = "" + (i + 1);
                    radioBtn.setChecked(true);
                } else if ("true".equals(defaultArray.get(i).get("selected"))) {
                    labelValue = "" + (i + 1);
                    radioBtn.setChecked(true);
                }
                textView.setOnClickListener(new NewServiceActivity$RadioClick(this, prefix, radioBtn, layout,
                        defaultArray.get(i).get("objValue"), customInfo));
                radioBtn.setOnClickListener(new NewServiceActivity$RadioClick(this, prefix, radioBtn, layout,
                        defaultArray.get(i).get("objValue"), customInfo));
                layout.addView(element);
            }
            Map<String, Object> currentValue2 = new HashMap<String, Object>();
            currentValue2.put("type", "value");
            currentValue2.put("content", labelValue);
            currentValue2.put("required", customInfo.getIsMust());
            currentValue2.put("showName", "");
            currentValue2.put("showText", customInfo.getName());
            this.formValues.put(prefix, currentValue2);
            formLayout.addView(item);
        } else if (customInfo.getModuleType().equals("selection")) {
            View item = inflater.inflate(R.layout.custom_field_pick, null);
            TextView requireTextView = (TextView) item.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView.setVisibility(View.VISIBLE);
            } else {
                requireTextView.setVisibility(View.INVISIBLE);
            }

            TextView label = (TextView) item.findViewById(R.id.item_label);
            label.setText(Html.fromHtml(customInfo.getName()));

            String prefix = customInfo.getTdname();
            // Each selection field overwrites this field, so it refers to the last one added. The
            // stored id list comes from getFormField type 2 and the shown names from type 4.
            selectionView = (TextView) item.findViewById(R.id.form_value);
            selectionView.setOnClickListener(new NewServiceActivity$24(this, prefix, customInfo));
            Map<String, Object> currentValue2 = new HashMap<String, Object>();
            currentValue2.put("type", "value");
            String selectNo = getFormField(customInfo.getTdname(), 2);
            currentValue2.put("content", selectNo);
            String showName = getFormField(customInfo.getTdname(), 4);
            currentValue2.put("showName", showName);
            currentValue2.put("required", customInfo.getIsMust());
            currentValue2.put("showText", customInfo.getName());
            this.formValues.put(prefix, currentValue2);
            selectionView.setText(showName);
            formLayout.addView(item);
        } else if (customInfo.getModuleType().equals("select")) {
            View item = inflater.inflate(R.layout.custom_field_select, null);
            TextView requireTextView = (TextView) item.findViewById(R.id.field_required);
            if (customInfo.getIsMust() == 1) {
                requireTextView.setVisibility(View.VISIBLE);
            } else {
                requireTextView.setVisibility(View.INVISIBLE);
            }
            TextView label = (TextView) item.findViewById(R.id.item_label);
            label.setText(Html.fromHtml(customInfo.getName()));
            String prefix = customInfo.getTdname();
            List<Map<String, String>> defaultArray = parseOptions(customInfo.getDefaultvalue());
            CharSequence[] options = new CharSequence[defaultArray.size()];
            String[] values = new String[defaultArray.size()];
            TextView option = (TextView) item.findViewById(R.id.sub_text);
            String labelValue = "";
            for (int i = 0; i < defaultArray.size(); i++) {
                options[i] = defaultArray.get(i).get("objName");
                values[i] = defaultArray.get(i).get("objValue");
                if ("true".equals(defaultArray.get(i).get("selected"))) {
                    labelValue = options[i].toString();
                }
            }
            // Type 3 yields the stored option value, used as a 1-based index, e.g. "2" shows
            // options[1]. An empty index falls back to the preselected name.
            String index = getFormField(prefix, 3);
            if (!index.equals("")) {
                option.setText(options[Integer.parseInt(index) - 1].toString());
            } else {
                option.setText(labelValue);
            }
            NewServiceActivity$DropClick dropClick = new NewServiceActivity$DropClick(this, prefix, options, values, option, customInfo);
            option.setOnClickListener(dropClick);
            Map<String, Object> currentValue2 = new HashMap<String, Object>();
            currentValue2.put("type", "value");
            currentValue2.put("content", index);
            currentValue2.put("showName", getFormField(prefix, 0));
            currentValue2.put("required", customInfo.getIsMust());
            currentValue2.put("showText", customInfo.getName());
            this.formValues.put(prefix, currentValue2);
            formLayout.addView(item);
        }
    }

    /**
     * 解析选项的json数组
     *
     * @param str
     * @return
     */

    private static List<Map<String, String>> parseOptions(String str) {
        List<Map<String, String>> defaultValue = new ArrayList<Map<String, String>>();
        try {
            JSONArray types = new JSONArray(str);
            for (int i = 0; i < types.length(); i++) {
                JSONObject typeJO = types.getJSONObject(i);
                Map<String, String> option = new HashMap<String, String>();
                if (typeJO.has("objName")) {
                    String optionName = typeJO.getString("objName");

                    option.put("objName", (Html.fromHtml(optionName)).toString());
                }
                if (typeJO.has("objValue")) {
                    String objectValue = typeJO.getString("objValue");
                    option.put("objValue", (Html.fromHtml(objectValue)).toString());
                }
                if (typeJO.has("selected")) {
                    option.put("selected", typeJO.getString("selected"));
                }
                defaultValue.add(option);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
    /**
     * 收集自定义表单字段内容，不同的自定义字段类型存放在不同的visit form value里，此处进行统一收集
     *
     * @return list of form, each field in the list is a map, key is:
     * name|content|required|showName|showText
     */
    List<Map<String, String>> collectFormParams() {
        List<Map<String, String>> formList = new ArrayList<Map<String, String>>();
        for (String key : this.formValues.keySet()) {
            String prefix = key;
            Map<String, Object> item = this.formValues.get(prefix);
            Map<String, String> param;
            String type = (String) item.get("type");
            if (type.equals("EditText")) {
                param = new HashMap<String, String>();
                param.put("name", prefix);
                EditText valueItem = ((EditText) item.get("content"));
                String text = valueItem.getText().toString();
                // Newlines become "<br>" so multi-line text survives as a single value.
                text = text.replaceAll("\n", "<br>");
                param.put("content", text);
                param.put("required", item.get("required").toString());
                param.put("showText", item.get("showText").toString());
                formList.add(param);
            } else if (!TextUtils.isEmpty(prefix) && type.equals("value")) {
                param = new HashMap<String, String>();
                param.put("name", prefix);
                param.put("content", String.valueOf(item.get("content")));
                param.put("showName", item.get("showName").toString());
                param.put("required", item.get("required").toString());
                param.put("showText", item.get("showText").toString());
                formList.add(param);
            } else if (type.equals("TextView")) {
                param = new HashMap<String, String>();
                param.put("name", prefix);
                TextView valueItem = ((TextView) item.get("content"));
                String text = valueItem.getText().toString();
                param.put("content", text);
                param.put("required", item.get("required").toString());
                param.put("showText", item.get("showText").toString());
                formList.add(param);
            } else if (type.equals("date_2")) {
                String date = ((TextView) item.get("content")).getText().toString();
                String time = ((TextView) item.get("content2")).getText().toString();
                param = new HashMap<String, String>();
                param.put("name", prefix);
                // Date and time are joined with seconds added, e.g. "D" and "09:30" give "D
                // 09:30:00".
                param.put("content", date + " " + time + ":00");
                param.put("required", item.get("required").toString());
                param.put("showText", item.get("showText").toString());
                formList.add(param);
            } else if (type.equals("date_1_1")) {
                String date = ((TextView) item.get("content")).getText().toString();
                String time = ((TextView) item.get("content2")).getText().toString();
                param = new HashMap<String, String>();
                param.put("name", prefix);
                param.put("content", date + " " + time + ":00");
                param.put("required", item.get("required").toString());
                param.put("showText", item.get("showText").toString());
                formList.add(param);
            } else if (type.equals("date_2_1")) {
                String date = ((TextView) item.get("content")).getText().toString();
                String time = ((TextView) item.get("content2")).getText().toString();
                param = new HashMap<String, String>();
                param.put("name", prefix);
                param.put("content", date + " " + time + ":00");
                param.put("required", item.get("required").toString());
                param.put("showText", item.get("showText").toString());
                formList.add(param);
            }
        }
        if (extraParams != null) {
            Set<String> extraParamKeys = extraParams.keySet();
            for (String mapKey : extraParamKeys) {
                String param = extraParams.get(mapKey);
                Map<String, String> keyValue = new HashMap<String, String>();
                keyValue.put("name", mapKey);
                keyValue.put("content", param);
                formList.add(keyValue);
            }
        }
        this.formDraft = formList;
        return formList;
    }

    /**
     * Writes each map as a JSON object with the five keys in fixed order. Missing keys come out as
     * the string "null", and an empty list gives "[]".
     */
    private static String serializeForm(List<Map<String, String>> form) {
        StringBuilder builder = new StringBuilder();
        Map<String, String> item = new HashMap<String, String>();
        builder.append("[");
        for (int i = 0; i < form.size(); i++) {
            builder.append("{");
            item = form.get(i);
            builder.append("\"name\":" + quote(item.get("name")) + ",\"content\":"
                    + quote(item.get("content")) + ",\"required\":" + quote(item.get("required")) + ",\"showName\":" + quote(item.get("showName")) + ",\"showText\":" + quote(item.get("showText")));
            builder.append("}");
            if (i < form.size() - 1) {
                builder.append(",");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * 转成带引号的json字符串，null写作"null"
     */
    private static String quote(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * 解析自定义表单草稿,重新封装到map里
     *
     * @param draftString
     *            表单草稿的json数组
     */

    private List<Map<String, String>> parseCustomDraft(String draftString) {
        // Refills the formDraft field itself rather than a new list. A parse error leaves the
        // entries read so far, and a later call replaces them again.
        try {
            JSONArray results = new JSONArray(draftString);
            formDraft.clear();
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = (JSONObject) results.get(i);
                Map<String, String> resultMap = new HashMap<String, String>();
                if (result.has("name")) {
                    String name = result.getString("name");
                    resultMap.put("name", name);
                }
                if (result.has("content")) {
                    String content = result.getString("content");
                    resultMap.put("content", content);
                }
                if (result.has("required")) {
                    String required = result.getString("required");
                    resultMap.put("required", required);
                }
                if (result.has("showText")) {
                    String showText = result.getString("showText");
                    resultMap.put("showText", showText);
                }
                if (result.has("showName")) {
                    String showName = result.getString("showName");
                    resultMap.put("showName", showName);
                }
                formDraft.add(resultMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return formDraft;
    }

    /**
     * Returns the stored "name" of the field with this tdname, or "" outside edit mode.
     */
    static String getFormFieldName(NewServiceActivity activity, String field) {
        return activity.getFormField(field, 0);
    }

    /**
     * 获取表单字段的值，提前解析表单为list，每个字段存放在一个map里
     *
     * @param field
     *            字段名，对应表单里tdname值
     * @return 字段的值
     */
    final String getFormField(String field, int type) {
        if (isEdit) {
            for (Map<String, String> item : formDraft) {
                if (item.get("tdname").equals(field)) {
                    if (type == 1 || type == 4) {
                        return item.get("content");
                    } else if (type == 0) {
                        return item.get("name");
                    } else if (type == 3) {
                        String defaultValue = item.get("defaultvalue");
                        if (defaultValue == null) {
                            defaultValue = "";
                        }
                        return defaultValue;
                    } else if (type == 2 && !TextUtils.isEmpty(item.get("selectno"))) {
                        return item.get("selectno");
                    }
                }
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * 解析表单的字段名与字段内容
     *
     * @param customDraft
     *            formString
     * @return 每条表单字段的name与content由一个map存放，解析后放在list里
     */
    static List<Map<String, String>> parseFormFields(String customDraft) {
        List<Map<String, String>> formDraft = new ArrayList<Map<String, String>>();
        try {
            if (TextUtils.isEmpty(customDraft)) {
                formDraft = null;
            } else {
                JSONArray results = new JSONArray(customDraft);
                for (int i = 0; i < results.length(); i++) {
                    Map<String, String> resultMap = new HashMap<String, String>();
                    JSONObject result = results.getJSONObject(i);
                    if (result.has("name")) {
                        String name = result.getString("name");
                        resultMap.put("name", name);
                    }
                    if (result.has("content")) {
                        String content = result.getString("content");
                        resultMap.put("content", content);
                    }
                    if (result.has("tdname")) {
                        String tdname = result.getString("tdname");
                        resultMap.put("tdname", tdname);
                    }
                    if (result.has("selectno")) {
                        String selectno = result.getString("selectno");
                        resultMap.put("selectno", selectno);
                    }
                    // For select fields with content, defaultvalue becomes the value of the option
                    // whose name equals the content. For example content "B" with options A=1 and
                    // B=2 gives "2", and no match gives "".
                    if (result.has("defaultvalue") && !result.getString("defaultvalue").equals("")) {
                        if (result.has("type") && result.getString("type").equals("select")) {
                            if (result.has("content") && !result.getString("content").equals("")) {
                                String content = "";
                                JSONArray defaultArray = new JSONArray(result.getString("defaultvalue"));

                                for (int j = 0; j < defaultArray.length(); j++) {
                                    JSONObject typeJO = defaultArray.getJSONObject(j);
                                    if (typeJO.has("objName")) {
                                        if (typeJO.getString("objName").equals(resultMap.get("content"))) {
                                            content = typeJO.getString("objValue");
                                            break;
                                        }

                                    }
                                }


                                resultMap.put("defaultvalue", content);
                            }
                        }
                    }
                    formDraft.add(resultMap);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return formDraft;
    }

    /**
     * 判断文本框是否可点击
     */
    final void updateLocationClickable() {
        if (locateRule != null && locateRule.getContents().getNeedgps().equals("1") && locateRule.getContents().getSelectaddress().equals("0")) {
            locationLayout.setClickable(false);
        }
        if (locateRule != null && locateRule.getContents().getSelectaddress().equals("0")) {
            locationLayout.setClickable(false);
        } else {
            locationLayout.setClickable(true);
            locationLayout.setOnClickListener(itemClickListener);

        }
    }

    /**
     * Shared by the theme, waiter, remarker, type and reception items and by the location row.
     */
    View.OnClickListener itemClickListener = new NewServiceActivity$5(this);
}
