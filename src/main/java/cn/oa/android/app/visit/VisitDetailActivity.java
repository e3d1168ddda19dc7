/*
 * Shows one visit or service record. onCreate reads the intent extras, binds the views and
 * requests the record. DetailCallback then parses the reply and calls showVisit, which fills the
 * fields, map, attachments, reader list and custom form. Delete and edit come from the draft
 * bottom bar or the more-panel popup, each allowed by update permission or ownership. Edit, draft
 * and comment screens are opened for a result, and result code 199 tells the caller the record
 * changed. Fields without private are shared with the package's callback and listener classes.
 */
package cn.oa.android.app.visit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MyVisit;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.report.ReportSentCommentActivity;
import cn.oa.android.app.widget.ChrysanthemumLoadingDialog;
import cn.oa.android.app.widget.CommonTextView;
import cn.oa.android.app.widget.DetailDivider;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MorePanelView;
import cn.oa.android.app.widget.MyReaderLayout;
import cn.oa.android.app.widget.NewBottomLay;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.GetAttachment;
import cn.oa.android.util.StringUtil;
import cn.oa.android.util.UiUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitDetailActivity extends BaseTransparetActivity {
    Button editButton;
    /**
     * Created in DetailCallback.onFailure and dismissed by DetailCallback and onDestroy.
     */
    ChrysanthemumLoadingDialog loadingDialog;
    /**
     * Local colleague lookup used by showVisit for waiter names; LoadUserInfoCallback adds fetched
     * users to it.
     */
    ColleagueService colleagueService;
    Context context;
    ImageView readMarkView;
    MainApp mainApp;
    private MyReaderLayout readerLayout;
    private BitmapDescriptor markerIcon;
    /**
     * Created only when the visit has a location, so the lifecycle methods check it for null.
     */
    private MapView mapView;
    /**
     * Comma-separated reader ids copied from the visit in showVisit and passed to the reader
     * screen.
     */
    String remarkerIds;
    private int commentCount;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Set by DetailCallback; it stays null until the detail reply is parsed, and the listeners
     * read it.
     */
    MyVisit visit;
    private TextView respectionNameView;
    private DetailHeadView headView;
    private RelativeLayout themeLayout;
    private LinearLayout formLayout;
    private LinearLayout attachmentLayout;
    private CommonTextView descriptionView;
    private CommonTextView startTimeView, endTimeView;
    private TextView titleView, themeView;
    TextView waiterView;
    private TextView locationView;
    private PopupWindow popupWindow;
    MorePanelView morePanel;
    private NewBottomLay bottomLayout;
    private TextView visitTypeView;
    private TextView createTimeView;
    private TextView typeLabel;
    private RelativeLayout locationLayout;
    private View attachmentDivider;
    private RelativeLayout contentLayout;
    int visitId;
    int userId;
    int companyId;
    /**
     * visitType 0 is a client visit with client and visit-type rows; any other value uses the
     * service layout. theType 2 or 3 enables the read-mark logic in DetailCallback.
     */
    int visitType, theType = 0;
    /** false为执行态 */
    private Boolean isRunMode = true;
    /** false表示从表单页进入 */
    private boolean isFormMode = true;
    /** 是否从草稿中打开 */
    String draftFlag;
    /**
     * Custom form entries from parserCustomFormdata; null when the record has no form data.
     */
    List<Map<String, String>> formData = null;
    /**
     * Sent with getVisitInfo: 1 when opened from a draft, otherwise 0.
     */
    private int draftMode = 0;
    /**
     * Attachment lists recorded by getAttachment under their key. The edit screen receives them as
     * attList.
     */
    HashMap<String, ArrayList<AttachmentInfo>> attachmentMap;
    private ArrayList<AttachmentInfo> attachments;
    private RelativeLayout editBar;
    View.OnClickListener clickListener = new VisitDetailClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // MobileProbe is started only above API level 7.
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onCreate(this);
        }
        mainApp = (MainApp) getApplication();
        setContentView(R.layout.visit_detail);
        context = VisitDetailActivity.this;
        titleView = (TextView) findViewById(R.id.arrearage_title);
        editButton = (Button) findViewById(R.id.btnEdite);
        editButton.setBackgroundResource(Skin.editButtonBackground);
        TextView typeIndicator = (TextView) super.findViewById(R.id.theType_indicator);
        attachments = new Group<AttachmentInfo>();
        locationLayout = (RelativeLayout) super.findViewById(R.id.locationlayout);
        bottomLayout = (NewBottomLay) findViewById(R.id.newbottomLay);
        editBar = (RelativeLayout) findViewById(R.id.edit_bar);
        attachmentMap = new HashMap<String, ArrayList<AttachmentInfo>>();
        endTimeView = (CommonTextView) super.findViewById(R.id.endtime);
        themeLayout = (RelativeLayout) super.findViewById(R.id.theme);
        // 已读未读
        readerLayout = (MyReaderLayout) super.findViewById(R.id.read_unread);
        readerLayout.setTitle(R.string.visit_remarkers_title);

        typeLabel = (TextView) super.findViewById(R.id.typename_tv);
        createTimeView = (TextView) super.findViewById(R.id.createtime);
        // 附件
        attachmentLayout = (LinearLayout) super.findViewById(R.id.attachmentsContainer);
        // 自定义表单
        formLayout = (LinearLayout) super.findViewById(R.id.formlayout);
        descriptionView = (CommonTextView) super.findViewById(R.id.description);
        colleagueService = new ColleagueService(this);
        waiterView = (TextView) super.findViewById(R.id.waiter);
        startTimeView = (CommonTextView) super.findViewById(R.id.starttime);
        locationView = (TextView) super.findViewById(R.id.location);

        themeView = (TextView) super.findViewById(R.id.visit_theme);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.root);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        mainLayout.setBackgroundColor(Skin.pageBackgroundColor);
        headView = (DetailHeadView) findViewById(R.id.headview);
        headView.setTitleText(R.string.visit_detail_title);
        headView = (DetailHeadView) findViewById(R.id.headview);
        DetailHeadView.setTypeTitle();
        readMarkView = (ImageView) super.findViewById(R.id.icon_remarked);
        attachmentDivider = findViewById(R.id.attachmentDivider);
        // Without extras, visitId and visitType stay 0 and the default layout is used.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            visitId = bundle.getInt("visitId");
            visitType = bundle.getInt("visitType");
            draftFlag = bundle.getString("isDraft");
            if (bundle.containsKey("isread")) {
                if (bundle.getBoolean("isread")) {
                    // 从草稿过来不显示标记已读icon
                    if ("isFromDraft".equals(draftFlag))
                        readMarkView.setVisibility(View.GONE);
                    else
                        readMarkView.setVisibility(View.VISIBLE);
                }
            }
            // Only the presence of these two keys matters; their values are ignored.
            if (bundle.containsKey("isRun"))
                isRunMode = false;
            if (bundle.containsKey("formActivity"))
                isFormMode = false;
            if (bundle.containsKey("theType")) {
                theType = bundle.getInt("theType");
            }
        }
        userId = mainApp.getUserNo();
        companyId = mainApp.getEnterpriseNo();
        // Client visits reveal the client, visit-type and divider rows and bind the views that
        // showVisit later fills. Other types keep those views null and relabel the screen as a
        // service.
        if (visitType == 0) {
            LinearLayout clientLayout = (LinearLayout) super.findViewById(R.id.follower);
            LinearLayout visittypeLayout = (LinearLayout) super.findViewById(R.id.visittypelay);
            clientLayout.setVisibility(View.VISIBLE);
            visittypeLayout.setVisibility(View.VISIBLE);
            DetailDivider baifangezhixingDivider = (DetailDivider) super.findViewById(R.id.drivider_baifangezhixing);
            baifangezhixingDivider.setVisibility(View.VISIBLE);
            visitTypeView = (TextView) super.findViewById(R.id.visittype_tv);
            respectionNameView = (TextView) super.findViewById(R.id.respectionname);
            typeIndicator.setText(R.string.visit_waiter_title);
            headView.setTitleText(R.string.visit_visit_title);
        } else {
            headView.setTitleText(R.string.visit_service_title);
            typeLabel.setText(R.string.visit_service_type);
            titleView.setText(R.string.visit_service_title);
        }
        // 草稿处理
        if ("isFromDraft".equals(draftFlag)) {
            // In draft mode the bottom bar replaces the edit bar, draftMode becomes 1 for the
            // detail request, and comments are hidden.
            editBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            headView.setTitleText(R.string.visit_draft_title);
            draftMode = 1;
            final RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            // 设置底部距离，
            final int scale = 53;
            // 53 dp is converted to pixels and used as the bottom margin, so the content ends
            // above the bottom bar.
            int pixels = UiUtil.dip2px(context, scale);
            clp.setMargins(0, 0, 0, pixels);
            contentLayout.setLayoutParams(clp);
            headView.hideCommentLayout();
        }
        else {
            headView.setReplyTextRes(R.string.comment_title_default);
        }
        // 编辑草稿拜访
        bottomLayout.setRightListener(new editVisitOnClickListener(draftFlag));
        bottomLayout.setLeftListener(new delVisitOnClickListener());
        // The request goes last because DetailCallback writes to the views bound above.
        mainApp.getAfinalClient().getVisitInfo(userId, companyId, visitId, draftMode, new DetailCallback(this));
    }

    /**
     * Reports the current user as having read this visit; RemarkCallback then updates the local
     * read list.
     */
    final void markRemarked() {
        mainApp.getAfinalClient().setVisitRead(userId, companyId, visitId, new RemarkCallback(this));
    }

    /**
     * Fills each section from the parsed visit and returns at once on null. Along the way it may
     * start the remote name lookup and the attachment loads, and it builds the map.
     */
    public final void showVisit(MyVisit visit, List<Map<String, String>> formData) {
        if (visit == null)
            return;

        // 草稿，或者编辑权限
        if ("isFromDraft".equals(draftFlag) || visit.updatePermission == 1) {
            editBar.setBackgroundResource(Skin.editBarBackground);
            editBar.setVisibility(View.VISIBLE);
            // 草稿处理
            if ("isFromDraft".equals(draftFlag)) {
                editBar.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
        // 拜访客户
        if (visitType == 0) {
            respectionNameView.setText(visit.getRespection_name_info());
            visitTypeView.setText(visit.getVisitTypeInfo());
        }
        // 拜访执行人
        if (!TextUtils.isEmpty(visit.getWaiterid())) {
            StringBuilder userName = new StringBuilder();
            StringBuilder ids = new StringBuilder();
            // Locally known names go to userName and unknown ids go to ids, each with a trailing
            // comma. For waiters 3 and 7 where only 3 is known as Li, ids becomes "7," and
            // LoadUserInfo fetches 7 to append to "Li,".
            List<Integer> uids = StringUtil.subreadusers(visit.getWaiterid(), 0);
            for (int i = 0; i < uids.size(); i++) {
                int uid = uids.get(i);
                String name = colleagueService.getUserName(uid, mainApp.getUserNo());
                if (name == null)
                    ids.append(uid + ",");
                else
                    userName.append(name + ",");
            }
            // Any unknown id makes ids at least two characters long. The remote lookup then runs
            // and its callback trims the last comma.
            if (ids.length() > 1) {
                ids.deleteCharAt(ids.length() - 1);
                new LoadUserInfo(userName, ids.toString()).load();
            } else {
                userName.deleteCharAt(userName.length() - 1);
                waiterView.setText(userName.toString());
            }
        }
        createTimeView.setText(visit.getCreateTime());

        commentCount = visit.getComment_count();
        headView.setCommentCount(commentCount, visitId, "visit");
        // 附件
        String attachmentid = visit.getAtts();
        // An empty id string and "0" both mean no attachments, and the section and its divider are
        // hidden.
        if (attachmentid != null && !attachmentid.equals("") && !attachmentid.equals("0")) {
            new getAttachment(attachmentid, VisitDetailActivity.this, attachmentLayout, "attachmentid")
                    .execute();
            attachmentLayout.setVisibility(View.VISIBLE);
            attachmentDivider.setVisibility(View.VISIBLE);
        }
        else {
            attachmentLayout.setVisibility(View.GONE);
            attachmentDivider.setVisibility(View.GONE);
        }

        // 地图
        if (visit.getLocationInfo().length() > 0 && visit.getLocation_point().length() > 0) {
            locationView.setText(visit.getLocationInfo());
            BaiduMapOptions mapOptions = new BaiduMapOptions();
            mapOptions.compassEnabled(false);
            mapOptions.zoomControlsEnabled(false);
            LinearLayout container = (LinearLayout) findViewById(R.id.mapcontainer);
            // The map is 280 dp high and fills the container's width.
            final int scale = (int) Math.floor((280));
            int pixels = UiUtil.dip2px(this, scale);
            final LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, pixels);
            mapView = new MapView(this, mapOptions);
            container.addView(mapView, clp);

            // location_point is "lng,lat": "116.4,39.9" gives LatLng(39.9, 116.4), centred at zoom
            // 16 with gestures off.
            String[] coordinates = this.visit.getLocation_point().split(",");
            double latP = Double.parseDouble(coordinates[1]);
            double lngP = Double.parseDouble(coordinates[0]);
            BaiduMap mapController = mapView.getMap();
            mapController.getUiSettings().setAllGesturesEnabled(false);
            LatLng point = new LatLng(latP, lngP);
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(point, 16f); // 设置地图中心点以及缩放级别
            mapController.setMapStatus(statusUpdate);
            // 创建Marker的图标
            markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.visit_map_marker);
            // 创建OverlayOptions的属性
            OverlayOptions option = new MarkerOptions().position(point).icon(markerIcon).zIndex(9);
            // 在地图上添加Marker，并显示
            mapController.addOverlay(option);
        }
        else {
            // Without a location the point is reset to "0.0,0.0", and the edit screen receives
            // this same visit object.
            this.visit.setLocation_point("0.0,0.0");
            locationLayout.setVisibility(View.GONE);
        }

        descriptionView.setText(StringUtil.HtmlDecodeToText(visit.getDescription()));

        createTimeView.setTextColor(Skin.timeTextColor);
        createTimeView.setTextSize(Skin.timeTextSize);
        startTimeView.setText(visit.getStartTimeInfo());
        endTimeView.setText(visit.getEndTimeInfo());

        remarkerIds = visit.getRemarkerid();
        // An empty reader list hides the reader row and its divider. Otherwise the row loads the
        // users and becomes clickable.
        if (remarkerIds.length() > 0) {
            readerLayout.loadUsers(remarkerIds);
            readerLayout.setBackgroundResource(R.drawable.duty_list_pressed);
            readerLayout.setOnClickListener(clickListener);
        }
        else {
            readerLayout.setVisibility(View.GONE);
            ((DetailDivider) super.findViewById(R.id.divider_visit)).setVisibility(View.GONE);
        }
        // Decoded twice. "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>" after the first pass, and the
        // second pass renders it as bold x.
        themeView.setText(Html.fromHtml(Html.fromHtml(visit.getThemename()).toString()));// 解析特殊字符
        themeView.setSelected(true);
        themeView.setTextColor(Skin.titleTextColor);
        themeView.setTextSize(Skin.titleTextSize);

        // The theme row is clickable only for a non-empty theme and when the intent had no isRun
        // extra.
        if (visit.getThemename().length() > 0 && isRunMode) {
            themeLayout.setBackgroundResource(Skin.itemBackground);
            themeLayout.setOnClickListener(clickListener);
        }

        // formData comes from DetailCallback, which parses it from the visit before this call.
        showCustomForm(formData);
    }

    /**
     * 显示自定义表单
     */
    private void showCustomForm(List<Map<String, String>> formData) {
        // Each entry becomes a name and content row with 5 dp margins. The form section becomes
        // visible only when there is at least one entry.
        if (formData != null) {
            int padding = UiUtil.dip2px(context, 5);
            for (int index = 0; index < formData.size(); index++) {
                formLayout.setVisibility(View.VISIBLE);
                LinearLayout ly = new LinearLayout(context);
                Map<String, String> itemMap = formData.get(index);
                CommonTextView name = new CommonTextView(context);
                CommonTextView content = new CommonTextView(context);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(padding, padding, padding, padding); // 与外界左右上下的距离
                String nameString = itemMap.get("name");
                String contentString = itemMap.get("content");
                // A missing content or the single value "0" is shown as an empty string.
                if (contentString == null)
                    contentString = "";
                else if (contentString.length() <= 1 && contentString.equals("0"))
                    contentString = contentString.replace("0", "");
                name.setLayoutParams(layoutParams);
                content.setLayoutParams(layoutParams);
                // Text from the "@&@" marker onward is cut from the label, and the label is
                // HTML-decoded and ends with a colon.
                if (nameString.contains("@&@")) {
                    nameString = nameString.substring(0, nameString.indexOf("@&@"));
                    name.setText(Html.fromHtml(nameString) + ":");
                }
                else
                    name.setText(Html.fromHtml(nameString) + ":");
                // A field labelled "附件" with content is shown as an attachment block. Its ids load
                // into that block, and the result is keyed by the field's tdname.
                if (nameString.equals("附件") && !TextUtils.isEmpty(contentString)) {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View attView = inflater.inflate(R.layout.visit_custom_attachment, null);
                    TextView attTitle = (TextView) attView.findViewById(R.id.name);
                    LinearLayout attLinearLayout = (LinearLayout) attView
                            .findViewById(R.id.custom_attachments);
                    attTitle.setText(nameString);
                    new getAttachment(contentString, VisitDetailActivity.this, attLinearLayout,
                            itemMap.get("tdname")).execute();
                    ly.addView(content);
                    formLayout.addView(attView);
                }
                else {
                    ly.addView(name);
                    content.setText(Html.fromHtml(contentString));
                    ly.addView(content);
                    formLayout.addView(ly);
                }
            }
        }
    }

    /**
     * Drafts open the editor with the visit under request 199; other records open the comment
     * screen under request 99.
     */
    public final void openComment() {
        Intent intent = new Intent();
        if ("isFromDraft".equals(draftFlag)) {
            intent.setClass(this, NewServiceActivity.class);
            intent.putExtra("newType", visitType);
            visit.setVisitid(visitId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("MyVisit", visit);
            intent.putExtras(bundle);
            startActivityForResult(intent, 199);
        }
        else {
            intent.setClass(this, ReportSentCommentActivity.class);
            intent.putExtra("id", visitId);
            intent.putExtra("type", "visit");
            startActivityForResult(intent, 99);
        }
        overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment screen returns 99 with the new comment count, which refreshes the header.
        if (requestCode == 99 && resultCode == 99) {
            Bundle bundle = data.getExtras();
            headView.setCommentCount(bundle.getInt("commentcount"), visitId, "visit");
            if (requestCode == 199) {
                setResult(199);
                finish();
            }
        }
        else if (requestCode == 199 && resultCode == 99) {
            // A change reported by the editor is passed on to this screen's caller with code 199,
            // and this screen closes.
            setResult(199);
            finish();
        }
    }

    /**
     * Back closes the screen with the slide-out animation and consumes the key; other keys go to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    protected void onResume() {
        // The map view is paused and resumed together with the activity, so these calls do nothing
        // when no map was built.
        if (mapView != null)
            mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        if (mapView != null)
            mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Any open more-panel popup is closed when the user comes back to this screen.
        if (morePanel != null) {
            morePanel.dismissPopup();
        }
    }

    public void showPopupWindow(View v) {
        // morePanel exists only after the detail reply was parsed.
        if (morePanel == null) {
            Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        v.setSelected(true);
        morePanel.showFirstIcon(R.drawable.more_panel_delete_icon);
        morePanel.showSecondIcon(R.drawable.more_panel_edit_icon);
        morePanel.showThirdIcon(R.drawable.more_panel_delete_icon);
        morePanel.setFirstText(R.string.more_delete);
        morePanel.setSecondText(R.string.more_edit);
        morePanel.setThirdText(R.string.more_other);
        morePanel.setFirstClickListener(new delVisitOnClickListener());
        morePanel.setSecondClickListener(new editVisitOnClickListener(draftFlag));
        // Drafts show the delete and edit items; other records show only the third item.
        if ("isFromDraft".equals(draftFlag)) {
            morePanel.showFirstItem();
            morePanel.showSecondItem();
        }
        else
            morePanel.showThirdItem();
        popupWindow = morePanel.showPopupWindow();
        // The popup is anchored to the root's bottom-right corner, offset 40 and 60 pixels.
        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.RIGHT, 40, 60);
        popupWindow.setOnDismissListener(new PopupDismissListener(this, v));
    }

    @Override
    protected void onDestroy() {
        // The map and marker icon are released before super.onDestroy; the loading dialog is
        // closed afterwards.
        if (mapView != null)
            mapView.onDestroy();
        if (markerIcon != null)
            markerIcon.recycle();
        super.onDestroy();
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /** 根据ID格式为"1,2,3"得到用户名 "xMan,xxx" */
    class LoadUserInfo {
        /**
         * Kept so the callback can reach the activity's views and services.
         */
        final VisitDetailActivity activity;
        StringBuilder nameBuilder;
        String userIds;

        /**
         * 
         * @param nameBuilder
         *            已经拥有的用户名
         * @param userIds
         *            该联系人在本地没有找到, 需要加载id格式为"1,2,3"
         */
        public LoadUserInfo(StringBuilder nameBuilder, String userIds) {
            super();
            this.activity = VisitDetailActivity.this;
            this.nameBuilder = nameBuilder;
            this.userIds = userIds;
        }

        /**
         * Requests the colleagues listed in userIds; LoadUserInfoCallback joins their names onto
         * nameBuilder.
         */
        void load() {
            mainApp.getAfinalClient().getColleagueVisits(userId, companyId, userIds, new LoadUserInfoCallback(this));
        }

    }

    /** 加载附件, 并按key记录加载结果 */
    class getAttachment extends GetAttachment {
        private String attachmentKey;

        public getAttachment(String attachmentIds, Activity activity, LinearLayout layout, String key) {
            super(attachmentIds, activity, layout);
            this.attachmentKey = key;
        }

        @Override
        protected final void showAttachments(Group<AttachmentInfo> result) {
            super.showAttachments(result);
            // Only non-empty results with a non-empty key are recorded, so empty attachment loads
            // never reach the edit screen.
            if (result != null && result.size() != 0 && !TextUtils.isEmpty(attachmentKey))
                attachmentMap.put(attachmentKey, result);
        }
    }

    private class delVisitOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Deleting needs module update permission or ownership of the record. The confirm
            // dialog's OK button starts the delete request.
            if (UserPermission.hasUpdatePermission(context, AppModule.Module.VISIT)
                    || mainApp.getUserNo() == visit.getUserno()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(R.string.delete_dialog_title);
                alertDialog.setMessage(R.string.visit_delete_confirm);
                alertDialog.setPositiveButton(R.string.dialog_ok, new DeleteConfirmListener(VisitDetailActivity.this));
                alertDialog.setNegativeButton(R.string.dialog_cancel, null);
                alertDialog.show();
            }
            else {
                Toast.makeText(context, "您无权限删除", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class editVisitOnClickListener implements View.OnClickListener {
        private String draftStatus;

        public editVisitOnClickListener() {
            super();
        }

        public editVisitOnClickListener(String draftStatus) {
            super();
            this.draftStatus = draftStatus;
        }

        @Override
        public void onClick(View v) {
            // Editing is unavailable until the detail reply has built the panel.
            if (morePanel == null) {
                Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            morePanel.dismissPopup();
            // Same rule as delete: update permission or ownership.
            if (UserPermission.hasUpdatePermission(context, AppModule.Module.VISIT)
                    || mainApp.getUserNo() == visit.getUserno()) {
                Intent intent = new Intent();
                intent.setClass(VisitDetailActivity.this, NewServiceActivity.class);
                // The editor receives the draft state, the visit type, an edit flag, the visit
                // with its id set, and attList when any attachments were recorded. Request 199
                // lets onActivityResult pass its result on.
                intent.putExtra("isDraft", "isFromDraft".equals(draftStatus) ? "isFromDraft"
                        : "notFromDraft");
                intent.putExtra("newType", visitType);
                intent.putExtra("IsEdit", true);
                visit.setVisitid(visitId);
                Bundle bundle = new Bundle();
                if (attachmentMap != null && attachmentMap.size() > 0)
                    bundle.putSerializable("attList", attachmentMap);
                bundle.putSerializable("MyVisit", visit);
                intent.putExtras(bundle);
                startActivityForResult(intent, 199);
            }
            else {
                Toast.makeText(context, "您无权限编辑", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns the JSON form string into a list of maps with keys name, content, tdname, selectno
     * and, for select fields, defaultvalue. Empty input returns null.
     */
    public static List<Map<String, String>> parserCustomFormdata(String formdata) {
        List<Map<String, String>> formData = new ArrayList<Map<String, String>>();
        try {
            if (TextUtils.isEmpty(formdata)) {
                formData = null;
                return formData;
            }
            JSONArray mJSonArray = new JSONArray(formdata);
            for (int i = 0; i < mJSonArray.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject mJSonObject = mJSonArray.getJSONObject(i);
                if (mJSonObject.has("name")) {
                    map.put("name", mJSonObject.getString("name"));
                }
                if (mJSonObject.has("content")) {
                    map.put("content", mJSonObject.getString("content"));
                }
                if (mJSonObject.has("tdname")) {
                    map.put("tdname", mJSonObject.getString("tdname"));
                }
                if (mJSonObject.has("selectno")) {
                    map.put("selectno", mJSonObject.getString("selectno"));
                }
                // For select fields with non-empty defaultvalue and content, defaultvalue holds a
                // JSON array of objName and objValue pairs. The stored value is the objValue whose
                // objName equals content. With content "Red" and
                // [{"objName":"Red","objValue":"1"}] the result is "1"; with no match it is "".
                if (mJSonObject.has("defaultvalue")) {
                    if (!mJSonObject.getString("defaultvalue").equals("")) {
                        if (mJSonObject.has("type") && mJSonObject.getString("type").equals("select")) {
                            if (mJSonObject.has("content")) {
                                if (!mJSonObject.getString("content").equals("")) {
                                    String objString = "";
                                    JSONArray valueArray = new JSONArray(mJSonObject
                                            .getString("defaultvalue"));
                                    for (int index = 0; index < valueArray.length(); index++) {
                                        JSONObject valueJSONObject = valueArray.getJSONObject(index);
                                        if (valueJSONObject.has("objName")) {
                                            if (valueJSONObject.getString("objName").equals(
                                                    map.get("content"))) {
                                                objString = valueJSONObject.getString("objValue");
                                                break;
                                            }
                                        }
                                    }
                                    map.put("defaultvalue", objString);
                                }
                            }
                        }
                    }
                }
                // Keys that are missing from the JSON entry are simply absent from its map.
                formData.add(map);
            }
        } catch (JSONException e) {
            // A parse error ends the loop, and the entries added before it are still returned.
            e.printStackTrace();
        }
        return formData;
    }

}
