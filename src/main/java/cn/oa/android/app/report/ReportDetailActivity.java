/*
 * Screen showing one work report. onCreate reads the extras, binds the views, wires the bottom
 * bar's edit and delete listeners and calls loadReport. The load callback ReportDetailActivity$1
 * fills the views and the package-level fields (report, title, detailData, attachments and the
 * rest) that the separate listener classes read. The more panel with edit, delete and forward
 * exists only after that callback has run. Results from the comment and edit screens come back
 * through onActivityResult, which may finish this screen with a result code for its own caller.
 */
package cn.oa.android.app.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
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
import cn.oa.android.api.types.ReportInfo;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.ChrysanthemumLoadingDialog;
import cn.oa.android.app.widget.DetailContentView;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.MorePanelView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MyReaderLayout;
import cn.oa.android.app.widget.NewBottomLay;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class ReportDetailActivity extends BaseTransparetActivity {

	Context context; // 上下文

	DetailHeadView headView; // 头部标题

	HeadImageView avatarView; // 头像
	TextView titleView; // 日报标题

	TextView authorView; // 创建人名称，创建时间

	DetailContentView contentView;// 计划时间和内容，

	ImageView readStateIcon; // 阅读状态

	LinearLayout attachmentLayout; // 附件

	LinearLayout detailPanel; // 展示输出文本信息

	LinearLayout detailContainer; // 展示输出文本信息

	MyReaderLayout toReaderLayout; // 会签人

	MyReaderLayout ccReaderLayout; // 抄送人
	private RelativeLayout containerLayout;
	// 功能按钮
	private PopupWindow popupWindow;

	int reportId; // 日报ID

	int reportType; // 1日报及默认文件,2周报,3月报,4季报,5年报,6其他

	/**
	 * From the "action" extra, default 0. The value 2 hides the reply bar, switches the read-icon
	 * rule and blocks forwarding.
	 */
	int action;

	ProgressDialog deleteDialog; // 删除提示

	MyDialog dialog;

	RelativeLayout replyBar; // 回复功能条

	private NewBottomLay bottomBar;

	private Button actionButton;

	int commentCount; // 评论数

	String toUsers = "";

	FinalBitmap bitmapLoader;

	/**
	 * Set only by the attachment loader, and only with a non-empty group, so null means nothing is
	 * loaded.
	 */
	Group<AttachmentInfo> attachments;// 附件叠加

	/**
	 * Per-group working state that ReportDetailActivity$1 rebuilds for each detail group; the
	 * finished maps end up in detailData.
	 */
	Map<String, ArrayList<String>> importData;

	ArrayList<String> outlineData;

	ArrayList<String> importIds; // 内容详情ID

	ArrayList<String> importTypes; // 内容详情类型

	ArrayList<String> importList; // 详情条目

	String toUserIds;

	/**
	 * From the "fromdraft" extra. "isFromdraft" loads in draft mode, shows the bottom edit and
	 * delete bar and hides the read icon.
	 */
	String fromDraft;

	ChrysanthemumLoadingDialog loadingDialog;

	/**
	 * Null until the report has loaded; showPopupWindow checks this.
	 */
	MorePanelView morePanel;

	ArrayList<Map<String, ArrayList<String>>> detailData;// 内容详情PMS

	ReportInfo report; // 日报对象
	private String tempText = "";
	String createTime = "";
	String title = "";
	private String tempValue = "";
	/**
	 * Indexed by reportType - 1, so a type from 1 to 6 maps to an entry.
	 */
	String[] periodNames = { "日", "周", "月", "季", "年", "其他" };
	/**
	 * Passed to getReportInfo; onCreate sets it again on both paths before loading.
	 */
	private int loadMode = 1; // 从草稿打开时为1

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe is called only on SDK versions above 7; onResume and onPause use the same
		// test.
		if (android.os.Build.VERSION.SDK_INT > 7)
			MobileProbe.onCreate(this);
		setContentView(R.layout.report_detail);
		context = this;
		bitmapLoader = FinalBitmap.create(this);
		loadingDialog = new ChrysanthemumLoadingDialog(this);
		dialog = new MyDialog();
		// 取得传过来的参数
		Bundle bundle = getIntent().getExtras();
		// reportid has no default; type defaults to 1 and action to 0 when missing.
		reportId = bundle.getInt("reportid");
		fromDraft = bundle.getString("fromdraft");
		reportType = bundle.getInt("type", 1); // 默认为1
		action = bundle.getInt("action", 0);
		// 设置背景颜色
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.report_main);
		layout.setBackgroundColor(Skin.mainBackgroundColor);

		headView = (DetailHeadView) findViewById(R.id.head);
		headView.setRightTextRes(R.string.View_comment);
		headView.setTypeTitle();

		avatarView = (HeadImageView) findViewById(R.id.detail_imageview_avatar);
		avatarView.setOverlayBackground(R.drawable.title_report);
		titleView = (TextView) findViewById(R.id.report_title);
		authorView = (TextView) findViewById(R.id.report_author);

		contentView = (DetailContentView) findViewById(R.id.detail_content);
		readStateIcon = (ImageView) findViewById(R.id.detail_read);
		attachmentLayout = (LinearLayout) findViewById(R.id.eventDetailAttachment);
		toReaderLayout = (MyReaderLayout) findViewById(R.id.detail_reader);
		toReaderLayout.setClickTarget(0, "report");
		ccReaderLayout = (MyReaderLayout) findViewById(R.id.detail_ccreader);
		ccReaderLayout.setClickTarget(1, "report");
		detailPanel = (LinearLayout) findViewById(R.id.detail_imports);
		detailContainer = (LinearLayout) findViewById(R.id.report_detail);
		// 确认底部功能
		actionButton = (Button) findViewById(R.id.control_ok);
		actionButton.setBackgroundResource(Skin.buttonBackground);
		replyBar = (RelativeLayout) findViewById(R.id.replyBarLayout);
		bottomBar = (NewBottomLay) findViewById(R.id.newlay);
		replyBar.setBackgroundResource(Skin.bottomBarBackground);
		containerLayout = (RelativeLayout) findViewById(R.id.report_detail_contain);
		// The bottom bar's right button edits and its left button deletes; the bar is made visible
		// only for drafts.
		bottomBar.setRightListener(new ReportDetailActivity$editReportOnClickListener(this, fromDraft));
		bottomBar.setLeftListener(new ReportDetailActivity$delReportOnClickListener(this));
		// Drafts hide the reply bar and load with mode 1; every other case loads with mode 0.
		if ("isFromdraft".equals(fromDraft)) {
			replyBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
			loadMode = 1;
			loadReport(loadMode);
		} else {
			loadMode = 0;
			loadReport(loadMode);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > 7)
			MobileProbe.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT > 7)
			MobileProbe.onPause(this);
	}

	/**
	 * Requests the report for the current user and enterprise. mode is 1 for drafts and 0
	 * otherwise, and the reply goes to ReportDetailActivity$1.
	 */
	private void loadReport(int mode) {
		app.getAfinalClient().getReportInfo(app.getUserNo(),
				app.getEnterpriseNo(), reportId, mode,
				new ReportDetailActivity$1(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 99 returning 99 carries a new "commentcount", which refreshes the header count.
		if (requestCode == 99 && resultCode == 99) {
			Bundle extras = data.getExtras();
			int count = extras.getInt("commentcount");
			headView.setCommentCount(count, reportId, "report");
		}
		// Result 199 from any request is passed up and closes this screen; the delete callback
		// sets the same code on this activity.
		if (resultCode == 199) {
			this.setResult(199);
			finish();
		}
		// An editor started with request 199 that returns 99 makes this screen finish with 999.
		if (requestCode == 199 && resultCode == 99) {
			this.setResult(999);
			finish();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return to the screen, the report is cached again and any popup left open by the more
		// panel is closed.
		if (report != null)
			app.setCachedData(report);
		if (morePanel != null)
			morePanel.dismissPopup();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a custom animation pair and consumes the key by returning true; other
		// keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_nochange,
					R.anim.activity_nochange_slide);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * morePanel is assigned only after the report has loaded, so report is non-null in the else
	 * branch; before loading only a toast appears.
	 */
	public void showPopupWindow(View parent) {
		if (morePanel == null) {
			Toast.makeText(context, R.string.No_morepanel_for_show,
					Toast.LENGTH_SHORT).show();
		} else {
			parent.setSelected(true);
			// The owner gets edit in the second slot and delete in the first; a user with
			// mail-create permission gets forward in the third.
			if (report.getUserNo() == app.getUserNo()) {
				// 显示编辑功能
				morePanel.showSecondIcon(R.drawable.controlbar_edit_ic);
				morePanel.setSecondText(R.string.toolbar_edit);
				morePanel.setSecondClickListener(new ReportDetailActivity$editReportOnClickListener(this));
				morePanel.showFirstIcon(R.drawable.controlbar_del_ic);
				morePanel.setFirstText(R.string.toolbar_delete);
				morePanel.setFirstClickListener(new ReportDetailActivity$delReportOnClickListener(this));
			}
			// 显示信鸽按钮
			if (UserPermission.hasCreatePermission(ReportDetailActivity.this,
					AppModule.Module.INTERNAL_MAIL)) {
				morePanel.showThirdIcon(R.drawable.controlbar_transpond_ic);
				morePanel.setThirdText(R.string.toolbar_transpond);
				morePanel.setThirdClickListener(new ReportDetailActivity$transpondReportOnClickListener(this));
			}
			// The popup is placed at the bottom-right of report_main with offsets 40 and 60;
			// ReportDetailActivity$5 clears the parent's selection when it closes.
			popupWindow = morePanel.showPopupWindow();
			popupWindow.showAtLocation((View) findViewById(R.id.report_main),
					Gravity.BOTTOM | Gravity.RIGHT, 40, 60); // 设置layout在PopupWindow中显示的位置
			popupWindow.setOnDismissListener(new ReportDetailActivity$5(this, parent));
		}
	}
}
