/*
 * Shows one plan in detail. onCreate reads the plan id, type, action and draft marker from the
 * intent, wires the views and starts loadPlan. loadPlan fetches the plan and fills the header,
 * date span, read badge, attachments, recipients and grouped item sections. It also reports the
 * plan as read for the current user if needed, and trims the more-panel operations by ownership
 * and mail permission. The listener classes and the attachment loader share state through package
 * fields such as planInfo, attachments, detailData and outlineTitles, so they depend on loadPlan
 * having filled them.
 */
package cn.oa.android.app.plan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.PlanInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.report.IntentToDetail;
import cn.oa.android.app.widget.ChrysanthemumLoadingDialog;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.MorePanelView;
import cn.oa.android.app.widget.MyDetailItem;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MyReaderLayout;
import cn.oa.android.app.widget.NewBottomLay;
import cn.oa.android.app.widget.PlanDetailLayout;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.OperationPermissionUtils;
import cn.oa.android.util.StringUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成份计划详情
 *
 */
public class PlanDetailActivity extends BaseTransparetActivity {

	/**
	 * Linked item ids of the section being parsed. loadPlan replaces this list for each group and
	 * stores it in that group's map under import_id.
	 */
	ArrayList<String> taskIds;
	ArrayList<String> taskTypes;
	/**
	 * Created by the delete listener's onStart on the first delete and reused for later ones.
	 */
	ProgressDialog deleteProgress;
	/**
	 * Heading title of each section in order, with an empty string for a section whose heading is
	 * blank. It is passed to the edit screen.
	 */
	ArrayList<String> outlineTitles;
	/**
	 * Set only by the attachment loader when it returns at least one attachment, and null until
	 * then.
	 */
	Group<AttachmentInfo> attachments;
	/**
	 * The loaded plan, null until loadPlan succeeds. showPopupWindow and the listeners read it
	 * without a null check.
	 */
	PlanInfo planInfo;
	/**
	 * 计划id
	 */
	int planId;

	/**
	 * 计划类型
	 */
	int type;
	/**
	 * 操作类型，2 为收到的计划（只读）
	 */
	int action;
	/**
	 * 收件人id列表
	 */
	String toUsers = "";
	/**
	 * 收件人id列表
	 */
	String toUserIds;
	/**
	 * 计划标题
	 */
	String title = "";
	/**
	 * Start and end times taken from the launching intent and forwarded unchanged to the edit
	 * screen. The displayed range comes from planInfo instead.
	 */
	String startTime;
	String endTime;
	/**
	 * Equals isFromdraft when the plan is opened from drafts. That value selects load mode 1 and
	 * the edit/delete bottom layout.
	 */
	String fromDraft;
	/**
	 * 创建时间
	 */
	String createTime = "";

	/**
	 * Comment count parsed from planInfo and shown in the header.
	 */
	int commentCount;

	LinearLayout detailContainer;
	/**
	 * Holds one map per section. Each map holds that section's import_id, import_list and
	 * import_type lists and is handed to the edit screen.
	 */
	ArrayList<Map<String, ArrayList<String>>> detailData;
	Map<String, ArrayList<String>> detailMap;
	ArrayList<String> itemTitles;

	LinearLayout attachLayout;
	/**
	 * Period names indexed by plan type minus one, so valid types run from 1 to 6.
	 */
	static String[] periodNames = { "日", "周", "月", "季度", "年", "其他" };

	private NewBottomLay bottomLayout;
	DetailHeadView headView;
	/**
	 * 收件人阅读状态reader
	 */
	MyReaderLayout toReaderLayout;
	/**
	 * 抄送人阅读状态reader
	 */
	MyReaderLayout ccReaderLayout;

	MainApp app;
	Context context;

	TextView timeView;
	TextView titleView;

	FinalBitmap bitmapLoader;
	HeadImageView avatarView;
	TextView authorView;

	ChrysanthemumLoadingDialog loadingDialog;
	/**
	 * Shared with the forward listener, which replaces it with a new instance on each click.
	 */
	MyDialog dialog;
	MorePanelView morePanel;
	/**
	 * Set by showPopupWindow. The forward listener dismisses it before asking for confirmation.
	 */
	PopupWindow popupWindow;
	private Button actionButton;
	RelativeLayout bottomBar;
	ImageView readStatusView;
	/**
	 * Mode passed to getPlanInfo: 1 for drafts and 0 otherwise. onCreate always overwrites the
	 * initial value.
	 */
	private int loadMode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The analytics probe is called only on API levels above 7, here and in onResume and
		// onPause.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}

		setContentView(R.layout.planview);
		context = this;
		bitmapLoader = FinalBitmap.create(this);
		loadingDialog = new ChrysanthemumLoadingDialog(this);
		dialog = new MyDialog();
		app = (MainApp) getApplication();
		// The extras bundle must be present. A missing plan id reads as 0, type defaults to 1 and
		// action to 0.
		Bundle bundle = getIntent().getExtras();
		fromDraft = bundle.getString("fromdraft");
		planId = bundle.getInt("planid");
		type = bundle.getInt("type", 1);

		action = bundle.getInt("action", 0);

		startTime = bundle.getString("starttime");
		endTime = bundle.getString("endtime");
		((RelativeLayout) findViewById(R.id.headlayout))
				.setBackgroundColor(Skin.detailRootBackgroundColor);

		headView = ((DetailHeadView) findViewById(R.id.detail_head_view));
		this.headView.setRightTextRes(R.string.nm_plan_detail_head_right);

		titleView = (TextView) findViewById(R.id.title);
		authorView = (TextView) findViewById(R.id.author);
		timeView = (TextView) findViewById(R.id.time_span);
		readStatusView = (ImageView) findViewById(R.id.read_status);
		attachLayout = (LinearLayout) findViewById(R.id.att_layout);

		toReaderLayout = (MyReaderLayout) findViewById(R.id.to_users);
		toReaderLayout.setClickTarget(0, "plan");
		ccReaderLayout = (MyReaderLayout) findViewById(R.id.to_copy_users);
		ccReaderLayout.setClickTarget(1, "plan");
		detailContainer = (LinearLayout) findViewById(R.id.detail_container);
		bottomBar = ((RelativeLayout) findViewById(R.id.refreshlayout));
		bottomLayout = ((NewBottomLay) findViewById(R.id.new_bottom_lay));
		bottomBar.setBackgroundResource(Skin.detailBottomBarBackground);
		actionButton = (Button) findViewById(R.id.report_detail_comment);
		actionButton.setBackgroundResource(Skin.detailActionButtonBackground);
		// Drafts hide the comment bar and show the bottom layout instead. Its right button edits
		// and its left button deletes.
		if ("isFromdraft".equals(fromDraft)) {
			bottomBar.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
		avatarView = (HeadImageView) findViewById(R.id.portrait_image);
		avatarView.setOverlayBackground(R.drawable.bg_avatar_overlay);
		bottomLayout.setRightListener(new PlanDetailActivity$editPlanOnClickListener(this));
		bottomLayout.setLeftListener(new PlanDetailActivity$delPlanOnClickListener(this));

		// The draft marker selects load mode 1, and any other value selects mode 0.
		if ("isFromdraft".equals(fromDraft)) {
			loadMode = 1;
			loadPlan(loadMode);
		} else {
			loadMode = 0;
			loadPlan(loadMode);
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

	/**
	 * Fetches the plan by id and mode and, on success, fills the screen from the first element of
	 * the returned group. The loading dialog shown in onStart is dismissed when any result
	 * arrives.
	 */
	private void loadPlan(final int mode) {
		app.getAfinalClient().getPlanInfo(app.getUserNo(),
				app.getEnterpriseNo(), planId, mode, new HttpCallBack() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Object result, boolean fail,
							String message) {
						// A result for a finishing activity is dropped before any view is touched.
						if(isFinishing()){
							return;
						}
						
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// A failed request or a null result shows MyDialog.goBackDialog, and in
						// both cases no plan field or panel is set up.
						if (fail) {
							MyDialog.goBackDialog(PlanDetailActivity.this,
									message);
						} else {
							if (result == null) {
								MyDialog.goBackDialog(PlanDetailActivity.this, 0);
								return;
							} else {
								
								// Only the first plan in the group is used, and it is also cached
								// on the application object.
								planInfo = ((Group<PlanInfo>) result).get(0);
								app.setCachedData(planInfo);
								title = planInfo.getTitle();
								// The title goes through Html.fromHtml, so markup in it is
								// rendered rather than shown literally.
								titleView.setText(Html.fromHtml(title
										.toString()));
								titleView.setTextColor(Skin.itemTitleTextColor);
								titleView.setTextSize(Skin.itemTitleTextSize);
								titleView.setSelected(true);

								String icon = UserInfo.getAvatarUri(app.getApiUrl(),
										planInfo.getUserNo());
								bitmapLoader.display(avatarView.getImageView(), icon);
								createTime = planInfo.getCreateTime();
								authorView.setText(planInfo.getUserName() + " "
										+ StringUtil.deleteSecond(createTime));
								authorView.setTextColor(Skin.itemInfoTextColor);
								authorView.setTextSize(Skin.itemInfoTextSize);

								timeView.setVisibility(View.VISIBLE);
								// The first ten characters of each time are shown, so both values
								// must be at least ten characters long.
								timeView.setText(planInfo.getStartTime()
										.substring(0, 10)
										+ " 至 "
										+ planInfo.getEndTime().substring(0, 10));
								
								toUsers = planInfo.getTousers();
								String redUsers = planInfo.getReadUsers();
								// For the author's view (action other than 2), the badge shows
								// only if every recipient id is in the read list. For a received
								// plan, it shows if the current user has read it. Both strings are
								// wrapped in commas so that only whole entries match: id 1 is not
								// found in read list 12,31.
								if(action!=2){
								String[] toUsersArray = toUsers.split(",");
								readStatusView.setVisibility(View.VISIBLE);
								
									for(int i=0;i < toUsersArray.length;i++){
										if(("," + redUsers + ",").indexOf("," + toUsersArray[i] + ",")<0){
											readStatusView.setVisibility(View.GONE);
											break;
										}
									}	
								}else{
									if(("," + redUsers + ",").indexOf("," + app.getUserNo() + ",")<0){
										readStatusView.setVisibility(View.GONE);
									}else{
										readStatusView.setVisibility(View.VISIBLE);
									}
								}
								

								/**
								 * 处理附件
								 */
								String attIds = planInfo.getAttachments();
								// An attachment id string that is null, empty or "0" hides the
								// attachment section and its heading. Otherwise the loader is
								// started for those ids.
								if (attIds == null || attIds.equals("")
										|| attIds.equals("0")) {
									attachLayout.setVisibility(View.GONE);
									findViewById(R.id.detail_att_title)
											.setVisibility(View.GONE);
								} else {
									new PlanDetailActivity$getAttachment(
											PlanDetailActivity.this, attIds,
											PlanDetailActivity.this,
											attachLayout).execute();
								}
								// The comment count arrives as text and must be numeric for
								// parseInt to succeed.
								commentCount = Integer.parseInt(planInfo
										.getCommentCount());
								headView.setCommentCount(commentCount, planId,
										"plan");
								toUserIds = planInfo.getTousers();

								String item = planInfo.getItem();
								/**
								 * 详细内容
								 */

								if (item != null && item.length() > 2) {
									if (item != null) {
										try {
											// A JSONException stops building wherever it occurs
											// and is only printed. Sections already added stay on
											// screen.
											JSONArray groupArray = new JSONArray(
													item);
											detailContainer
													.setVisibility(View.VISIBLE);
											detailData = new ArrayList<Map<String, ArrayList<String>>>();
											outlineTitles = new ArrayList<String>();
											for (int k = 0, length1 = groupArray
													.length(); k < length1; k++) {
												// Each group becomes one PlanDetailLayout in the
												// container and one map in detailData.
												detailMap = new HashMap<String, ArrayList<String>>();
												int rowNumber;
												PlanDetailLayout planExceptionDetail = new PlanDetailLayout(
														PlanDetailActivity.this,
														1);
												JSONArray rowArray = groupArray
														.getJSONArray(k);
												// rowNumber starts at -1, so the heading is 0 and rows are
												// labelled 1, 2, and so on. An empty row title
												// undoes the increment and skips the row. Titles
												// "H","a","","b" label a as 1 and b as 2.
												rowNumber = -1;
												// These lists are recreated for each group, so each
												// map in detailData refers to its own section's
												// lists.
												taskIds = new ArrayList<String>();
												itemTitles = new ArrayList<String>();
												taskTypes = new ArrayList<String>();
												for (int i = 0; i < rowArray
														.length(); i++) {
													rowNumber++;
													JSONObject contentitemData = rowArray
															.getJSONObject(i);
													MyDetailItem myDetailPlanItem = new MyDetailItem(
															PlanDetailActivity.this);
													/**
													 * 详情摘要
													 */
													if (contentitemData
															.has("title")) {
														// The first row of a group supplies the section
														// heading. A blank heading shows the placeholder 无
														// and is recorded as an empty outline title.
														if (i == 0) {
															myDetailPlanItem
																	.removeAllViewsInLayout();
															String title = contentitemData
																	.getString("title");
															if (TextUtils
																	.isEmpty(title)) {
																planExceptionDetail
																		.setTitle("无");
																outlineTitles
																		.add("");
															} else {
																planExceptionDetail
																		.setTitle(StringUtil
																				.HtmlDecodeToText(title));
																outlineTitles
																		.add(title);
															}
														} else {
															String title = contentitemData
																	.getString("title");
															if (TextUtils
																	.isEmpty(title)) {
																// Skipping here also drops the row's target, taskid
																// and type, and the item is never added to the
																// section.
																rowNumber--;
																continue;
															} else {
																itemTitles
																		.add(title);
																myDetailPlanItem
																		.setLabel(rowNumber
																				+ "");
																myDetailPlanItem
																		.setValue(StringUtil
																				.HtmlDecodeToText(title));
															}
														}

													}
													if (contentitemData
															.has("target")) {
														/**
														 * 目标步骤
														 */
														String targe = contentitemData
																.getString("target");
														// Only non-blank target text is shown as the item's
														// extra line.
														if (targe != null
																&& !targe
																		.trim()
																		.equals("")) {
															myDetailPlanItem
																	.showExtra(targe);
														}
													}

													if (contentitemData
															.has("taskid")) {

														String taskid = contentitemData
																.getString("taskid");
														// Every row with a taskid key adds to taskIds, even
														// when the id links nowhere.
														taskIds.add(taskid);
														// "0" or "null" means no linked item, so the row
														// gets no arrow.
														if ("0".equals(taskid
																.trim())
																|| "null"
																		.equals(taskid
																				.trim())) {
															myDetailPlanItem
																	.hideArrow();

														} else {
															// The id is kept as the view's tag and parsed back
															// to an int on click, so it must be numeric text.
															// The row must also have a type key, or getString
															// throws and parsing stops.
															myDetailPlanItem
																	.setTag(contentitemData
																			.getString("taskid"));

															final String type = contentitemData
																	.getString("type");

															myDetailPlanItem
																	.setOnClickListener(new View.OnClickListener() {

																		@Override
																		public void onClick(
																				View v) {
																			IntentToDetail
																					.goToDeatil(
																							Integer.parseInt((String) v
																									.getTag()),
																							type,
																							PlanDetailActivity.this);
																			overridePendingTransition(
																					R.anim.push_in_right_to_left,
																					R.anim.push_out_right_to_left);
																			overridePendingTransition(
																					R.anim.push_in_right_to_left,
																					R.anim.push_out_right_to_left);
																		}
																	});
														}

													}
													// taskTypes grows for every row with a type key,
													// including rows whose taskid is 0 or missing.
													if (contentitemData
															.has("type")) {
														taskTypes
																.add(contentitemData
																		.getString("type"));
													}
													planExceptionDetail
															.addContent(myDetailPlanItem);
													// The same three list references are put again on
													// every row, so the map ends up holding the group's
													// complete lists.
													detailMap.put("import_id",
															taskIds);
													detailMap.put(
															"import_list",
															itemTitles);
													detailMap.put("import_type",
															taskTypes);
												}
												detailContainer
														.addView(planExceptionDetail);
												detailData.add(detailMap);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}

								// If the current user is not yet in the read list, the plan is
								// reported as read. Only a failure of that call produces a toast.
								if (("," + redUsers + ",").indexOf("," + app.getUserNo() + ",") < 0) {
									app.getAfinalClient().readPlan(app.getUserNo(),
											app.getEnterpriseNo(), planId,
													new HttpCallBack() {

														@Override
														public void onStart() {

														}

														@Override
														public void onResult(
																Object readResult,
																boolean readFailed,
																String readMessage) {
															if (readFailed) {
																Toast.makeText(
																		PlanDetailActivity.this,
																		readMessage,
																		Toast.LENGTH_SHORT)
																		.show();

															}

														}

														@Override
														public void onFailure() {

														}
													});

								}
								toReaderLayout.setTitle(R.string.to_users_tips);
								toReaderLayout.loadUsers(toUserIds);

								// The cc section is shown only when the cc id string is non-empty.
								if (planInfo.getCcUsers().length() > 0) {
									ccReaderLayout
											.setTitle(R.string.cc_users_tips);
									ccReaderLayout.loadUsers(planInfo
											.getCcUsers());
									ccReaderLayout.setVisibility(View.VISIBLE);
								} else {
									ccReaderLayout.setVisibility(View.GONE);
								}

							}
							// 初始化更多列表
							morePanel = new MorePanelView(context);
							// The panel is registered with OperationPermissionUtils before the
							// hideOperateIco calls below, which act on it.
							OperationPermissionUtils.setPanelView(morePanel);
							// 只有自己才有删除编辑入口
							if (planInfo.getUserNo() != app.getUserNo()) {
								OperationPermissionUtils
										.hideOperateIco(0);
								OperationPermissionUtils
										.hideOperateIco(1);
							}
							// 没有发邮件的权限
							if (!UserPermission.hasCreatePermission(
									PlanDetailActivity.this,
									AppModule.Module.INTERNAL_MAIL)) {
								OperationPermissionUtils
										.hideOperateIco(3);
							}
							// 操作数为3或只读计划时隐藏底部栏
							if (OperationPermissionUtils.getCount() == 3 || action == 2) {
								bottomBar.setVisibility(View.GONE);
							}

						}
					}

					@Override
					public void onFailure() {
					}

					@Override
					public void onStart() {
						// No loading dialog is shown once the activity is finishing.
						if(isFinishing()){
							return;
						}
						loadingDialog.showIfNetworkAvailable();
					}
				});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When the screen returns to the foreground, the loaded plan is put back into the
		// application cache, as loadPlan did on first load.
		if (planInfo != null) {
			app.setCachedData(planInfo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 若评论成功后返回，则重新显示评论个数
		if (requestCode == 99 && resultCode == 99) {
			Bundle bundle = data.getExtras();
			int commentCount = bundle.getInt("commentcount");
			headView.setCommentCount(commentCount, planId, "plan");
		}
		// Request 199 is the edit screen started by the edit listener. Whatever that screen
		// returns, this screen then closes with result 199, the same code a successful delete
		// uses.
		if (requestCode == 199) {
			setResult(199);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 使用回退键返回102
			setResult(102);
			finish();
			// The reverse slide animation is applied after finish. Keys other than back go to the
			// default handling.
			overridePendingTransition(R.anim.push_in_left_to_right,
					R.anim.push_out_left_to_right);
			return true;
		}

		retval = super.onKeyDown(keyCode, event);
		return retval;
	}

	/**
	 * Before loadPlan has created morePanel, this only shows a no-data toast. Otherwise delete is
	 * offered only to the plan's author, edit always, and forward only with internal-mail create
	 * permission. The pressed view stays selected until the popup is dismissed.
	 */
	public void showPopupWindow(final View view) {
		if (morePanel == null) {
			Toast.makeText(context, R.string.no_data_available,
					Toast.LENGTH_SHORT).show();
		} else {
			view.setSelected(true);
			if (planInfo.getUserNo() == app.getUserNo()) {
				morePanel
						.showFirstIcon(R.drawable.more_panel_delete_selector);
				morePanel.setFirstText(R.string.more_panel_delete);
				morePanel.setFirstClickListener(new PlanDetailActivity$delPlanOnClickListener(this));
			}
			morePanel.showSecondIcon(R.drawable.more_panel_edit_selector);
			morePanel.setSecondText(R.string.more_panel_edit);

			if (UserPermission.hasCreatePermission(this,
					AppModule.Module.INTERNAL_MAIL)) {
				morePanel
						.showThirdIcon(R.drawable.more_panel_transpond_selector);
				morePanel.setThirdText(R.string.more_panel_transpond);
				morePanel
						.setThirdClickListener(new PlanDetailActivity$transpondPlanOnClickListener(this));
			}

			morePanel.setSecondClickListener(new PlanDetailActivity$editPlanOnClickListener(this));
			popupWindow = morePanel.showPopupWindow();
			// Anchored to the header layout at the bottom-right, with a 40 by 60 pixel offset.
			popupWindow.showAtLocation((View) findViewById(R.id.headlayout),
					Gravity.BOTTOM | Gravity.RIGHT, 40, 60);

			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							view.setSelected(false);
						}
					});
		}
	}

	/**
	 * Flattens a plan into a PlanInfoForPms. The title is "[" + period name + title word + "]" +
	 * plan title, so type 2 with the word 计划 gives [周计划] followed by the plan title. The times are
	 * formatted with StringUtil, and the item JSON goes through parseParagraphs.
	 */
	public static PlanDetailActivity$PlanInfoForPms parsePlanInfoForPms(PlanInfo plan, int type, String title, String userName) {
		PlanDetailActivity$PlanInfoForPms content = new PlanDetailActivity$PlanInfoForPms();
		// 标题
		StringBuilder titleBuilder = new StringBuilder();
		titleBuilder.append("[").append(periodNames[type - 1])
				.append(title).append("]");
		titleBuilder.append(plan.getTitle());
		content.setTitle(titleBuilder.toString());

		content.setAuthor(userName);
		content.setCreateTime(StringUtil
				.deleteSecond(plan.getCreateTime()));
		content.setTimeRange(StringUtil.getDate(plan.getStartTime()) + " 至 "
				+ StringUtil.getDate(plan.getEndTime()));

		String item = plan.getItem();
		content.setParagraphs(parseParagraphs(item));
		return content;
	}

	/**
	 * Reads the same group and row JSON as loadPlan, but keeps only titles and targets. The first
	 * row's non-empty title becomes the paragraph title, later non-empty titles become items, and
	 * a non-blank target is appended to the latest item. A group with no rows still yields an
	 * empty paragraph, and a JSON error returns the paragraphs parsed so far.
	 */
	private static List<PlanDetailActivity$Paragraph> parseParagraphs(String item) {
		List<PlanDetailActivity$Paragraph> paragraphs = new ArrayList<PlanDetailActivity$Paragraph>();
		try {
			JSONArray paragraphArray = new JSONArray(item);
			for (int i = 0; i < paragraphArray.length(); i++) {
				PlanDetailActivity$Paragraph paragraph = new PlanDetailActivity$Paragraph();
				JSONArray itemArray = paragraphArray.getJSONArray(i);
				for (int j = 0; j < itemArray.length(); j++) {
					JSONObject object = itemArray.getJSONObject(j);
					if (object.has("title")) {
						String txt = object.getString("title");
						if (!TextUtils.isEmpty(txt)) {
							if (j == 0) {
								paragraph.setTitle(StringUtil
										.HtmlDecodeToText(txt));
							} else {
								paragraph.addItem(StringUtil
										.HtmlDecodeToText(txt));
							}
						}
					}
					if (object.has("target")) {
						String text = object.getString("target");
						if (text != null && !text.trim().equals("")) {
							// A target on the heading row finds no item yet, so the index is -1
							// and appendToItem ignores it. For example, rows {title H, target t}
							// and {title a, target x} give title H and the single item "a x".
							paragraph.appendToItem(paragraph.getItems().size()-1, text);
						}
					}
				}

				paragraphs.add(paragraph);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paragraphs;
	}

	private static String buildParagraphText(List<PlanDetailActivity$Paragraph> paragraphs) {
		StringBuilder builder = new StringBuilder();
		for (PlanDetailActivity$Paragraph paragraph : paragraphs) {
			appendLine(builder, paragraph.getTitle());
			List<String> items = paragraph.getItems();
			for (int i = 0; i < items.size(); i++) {
				appendLine(builder, i + 1, "、", items.get(i));
			}
			appendLine(builder);
		}
		return builder.toString();
	}

	/**
	 * Assembles the forwarded message body in this order: title, blank line, author and
	 * submit-time line, time-range line, blank line, then the paragraph text. Because appendLine
	 * always adds a newline, the paragraph block ends with one extra newline.
	 */
	public static String combimePlanContent(PlanDetailActivity$PlanInfoForPms planInfoForPms) {
		StringBuilder builder = new StringBuilder();
		appendLine(builder, planInfoForPms.getTitle());
		appendLine(builder, "");
		appendLine(builder, planInfoForPms.getAuthor(), " 于 ",
				planInfoForPms.getCreateTime(), " 提交");
		appendLine(builder, "时间：", planInfoForPms.getTimeRange());
		appendLine(builder, "");
		appendLine(builder,
				buildParagraphText(planInfoForPms.getParagraphs()));
		return builder.toString();
	}

	/**
	 * Concatenates each argument through String.valueOf and ends the line with a newline. A null
	 * argument therefore appears as the text null, and passing no arguments yields an empty line.
	 */
	private static StringBuilder appendLine(StringBuilder builder, Object... arrays) {
		for (Object obj : arrays) {
			builder.append(String.valueOf(obj));
		}
		return builder.append("\n");
	}

}
