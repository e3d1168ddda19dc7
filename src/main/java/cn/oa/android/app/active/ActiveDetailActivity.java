/*
 * Shows one event's details and lets the user join or quit it, and delete or edit it from a popup
 * panel. onCreate binds views and requests the event by activeId; the callback fills
 * package-visible fields read by the helper listener classes, then calls updateJoinStatus, which
 * picks the status label and button visibility from activeState, the join state and the
 * remaining-quota string. Join and quit clicks change the local ActiveInfo, redraw, then send the
 * request. Result codes 199 and 99 from child screens are passed up through setResult and finish.
 */
package cn.oa.android.app.active;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ActiveInfo;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.DetailContentView;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.MorePanelView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MyReaderLayout;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.OperationPermissionUtils;
import cn.oa.android.util.StringUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import net.tsz.afinal.FinalBitmap;

public class ActiveDetailActivity extends BaseTransparetActivity
		implements
			View.OnClickListener {
	/**
	 * Read from the ActiveID extra, 0 when absent; used in every server call and in the edit
	 * bundle.
	 */
	int activeId;
	private Button joinButton, quitButton;
	Button editButton;
	DetailHeadView headView;
	String activeState;
	/**
	 * Set to the first loaded element; activeInfo holds the same object.
	 */
	ActiveInfo activeDetail;
	/**
	 * Holds the loaded group; element 0 is the event and is put back at index 0 after each join or
	 * quit.
	 */
	Group<ActiveInfo> activeList;
	private RelativeLayout bottomBar;
	/**
	 * Created only after a successful load, so it stays null while loading or after an error.
	 */
	MorePanelView morePanel;
	private TextView statusView;
	private int position;
	FinalBitmap imageLoader;
	TextView titleView, publisherView, contacterView, phoneView, startTimeView,
			endTimeView, feeView, areaView;
	DetailContentView contentView, introView;
	HeadImageView avatarView;
	private PopupWindow morePopup;
	MyReaderLayout readerLayout;
	LinearLayout attachmentLayout;
	/**
	 * Created lazily by the delete listener and shared with its callbacks.
	 */
	ProgressDialog deleteProgress;
	/**
	 * Set only for a non-empty attachment group; otherwise null.
	 */
	Group<AttachmentInfo> attachments; // 附件
	private String joinFlag, joinNote;
	/**
	 * Static, so one value is shared by every instance; codes 0 to 4 are interpreted by
	 * updateJoinStatus.
	 */
	public static int joinState = 0;
	public static String statusText = "";
	Context context;
	ActiveInfo activeInfo;

	/**
	 * Filled by the load callback and read by the edit listener; the empty-string defaults are
	 * what the edit bundle gets for missing parts.
	 */
	String startDate, startTime, endDate, endTime, content = "", title, phone,
			activityType = "", area = "", viewUser = "", managerName = "", toUsers = "";
	/**
	 * quota is the remaining count parsed at load time and later caps how far quitting may raise
	 * it.
	 */
	int managerId, creatorId, quota = 0, commentCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The analytics probe is called only on API level 8 and above.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.activedetail);
		context = this;
		imageLoader = FinalBitmap.create(ActiveDetailActivity.this);
		ScrollView v = (ScrollView) findViewById(R.id.scrollView_active_detail);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		int margin = Skin.DETAIL_MARGIN;
		param.setMargins(margin, margin, margin, margin);
		v.setLayoutParams(param);

		activeList = new Group<ActiveInfo>();

		// Both extras default to 0 when the caller did not send them.
		activeId = getIntent().getIntExtra("ActiveID", 0);
		position = getIntent().getIntExtra("position", 0);
		RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.headerBar);
		headLayout.setBackgroundColor(Skin.HEADER_BACKGROUND_COLOR);
		avatarView = (HeadImageView) findViewById(R.id.image_author);
		avatarView.setOverlayBackground(R.drawable.mask);
		headView = (DetailHeadView) findViewById(R.id.header_view);
		headView.setRightTextRes(R.string.eventComment);
		headView.setReplyText("评论");

		bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar_active_detail);
		bottomBar
				.setBackgroundResource(Skin.DETAIL_BOTTOM_BACKGROUND_ID_N);
		editButton = (Button) findViewById(R.id.btn_edit_active_detail);
		editButton.setBackgroundResource(Skin.APP_BUTTON_BACKGROUND_ID_N);

		joinButton = (Button) findViewById(R.id.btn_join_active_detail);
		quitButton = (Button) findViewById(R.id.btn_quit_active_detail);
		joinButton.setTextColor(Skin.JOIN_BUTTON_TEXT_COLOR);
		quitButton.setTextColor(Skin.QUIT_BUTTON_TEXT_COLOR);

		joinButton.setOnClickListener(this);
		quitButton.setOnClickListener(this);

		statusView = (TextView) findViewById(R.id.statusView_active_detail);
		statusView.setTextSize(Skin.STATUS_TEXT_SIZE);
		statusView.setTextColor(Skin.INFO_TEXT_COLOR);
		statusView.setSelected(true);
		titleView = (TextView) findViewById(R.id.titleView_active_detail);
		publisherView = (TextView) findViewById(R.id.publisher_active_detail);
		publisherView.setTextColor(Skin.INFO_TEXT_COLOR);
		startTimeView = (TextView) findViewById(R.id.start_time_active_detail);

		endTimeView = (TextView) findViewById(R.id.end_time_active_detail);

		feeView = (TextView) findViewById(R.id.fee_active_detail);
		areaView = (TextView) findViewById(R.id.area_active_detail);
		contacterView = (TextView) findViewById(R.id.contacter_active_detail);
		phoneView = (TextView) findViewById(R.id.phone_active_detail);
		contentView = (DetailContentView) findViewById(R.id.content_active_detail);
		readerLayout = (MyReaderLayout) findViewById(R.id.readerLayout_active_detail);
		introView = (DetailContentView) findViewById(R.id.intro_active_detail);
		attachmentLayout = (LinearLayout) findViewById(R.id.attachment_list_active_detail);

		readerLayout.setClickTarget(0, "active");
		app.getAfinalClient().getActiveInfo(app.getUserNo(), app.getEnterpriseNo(), activeId,
				new HttpCallBack() {
					public final void onResult(Object result, boolean isError,
							String msg) {
						// No view is touched once the activity is finishing.
						if (!isFinishing()) {
							dismissProgress();
							if (isError) {
								MyDialog.goBackDialog(ActiveDetailActivity.this, msg);
							} else {
								// get(0) needs the server to return at least one event; an empty
								// group would throw.
								activeList.addAll((Group<ActiveInfo>) result);
								activeDetail = activeList.get(0);
								String headUrl = UserInfo.getAvatarUri(app.getApiUrl(),
										activeDetail.getUserid());
								imageLoader.a(
										avatarView.getImageView(), headUrl);
								app.setCachedData(activeDetail);
								String quotaStr = "";
								activeInfo = activeList.get(0);
								// An empty quota is parsed as 0 so Integer.parseInt does not
								// throw; "" gives 0 and "5" gives 5.
								if (activeInfo.getQuota().equals("")) {
									quotaStr = "0";
								} else {
									quotaStr = activeInfo.getQuota();
								}
								quota = Integer.parseInt(quotaStr);
								managerName = activeInfo.getUsername();
								managerId = activeInfo.getUserid();
								activityType = activeInfo.getActivitytype();
								viewUser = activeInfo.getViewuser();
								toUsers = activeInfo.getReadusers();
								creatorId = activeDetail.getUserid();
								activeState = activeInfo.getActivestate();
								title = activeDetail.getTitle();

								titleView.setText(Html.fromHtml(title)
										.toString());
								titleView.setTextColor(Skin.TITLE_TEXT_COLOR);
								titleView.setTextSize(Skin.TITLE_TEXT_SIZE);
								joinState = activeDetail.getHas_join();

								publisherView.setText(activeDetail
										.getUsername()
										+ "于"
										+ StringUtil
												.deleteSecond(activeDetail
														.getCreatetime())
										+ "发起");

								// For a 19-character date, space, HH:mm:ss value, startDate takes
								// characters 0 to 9 and startTime takes 11 up to length minus 3,
								// dropping the seconds.
								startDate = activeDetail.getStarttime()
										.substring(0, 10);
								startTime = activeDetail.getStarttime()
										.substring(11,
												activeDetail.getStarttime()
														.length() - 3);
								endDate = activeDetail.getEndtime().substring(
										0, 10);
								endTime = activeDetail.getEndtime().substring(
										11,
										activeDetail.getStarttime().length()
												- 3);
								startTimeView.setText("从"
										+ StringUtil.deleteSecond(activeDetail
												.getStarttime()));
								endTimeView.setText("到"
										+ StringUtil.deleteSecond(activeDetail
												.getEndtime()));
								// Only a value that trims to exactly "0.00" shows the free label;
								// any other value, "0" included, is shown as sent.
								if (!activeDetail.getExpenses().trim()
										.equals("0.00")) {
									feeView.setText(activeDetail.getExpenses());
								} else {
									feeView.setText("免费");
								}
								area = activeDetail.getActivityarea();
								areaView.setText(area);
								contacterView.setText(activeDetail
										.getContacter());
								phone = activeDetail.getPhonenum();
								phoneView.setText(phone);
								// An empty detail hides both its label and view, and content keeps
								// its "" default.
								if (!activeDetail.getActivitydetail().trim()
										.equals("")) {
									contentView
											.setDescriptionRes(R.string.event_detail_content);
									contentView.setTitle(activeDetail
											.getActivitydetail());
									content = contentView.getTitleView()
											.getText().toString();
								} else {
									findViewById(R.id.tv_active_detail1)
											.setVisibility(View.GONE);
									contentView.setVisibility(View.GONE);
								}
								if (!activeDetail.getActivityintro().trim()
										.equals("")) {
									introView
											.setDescriptionRes(R.string.event_detail_intro);
									introView.setTitle(activeDetail
											.getActivityintro());
								} else {
									findViewById(R.id.tv_active_detail2)
											.setVisibility(View.GONE);
									introView.setVisibility(View.GONE);
								}
								// Must run after activeState and activeInfo are set above, since
								// updateJoinStatus reads both.
								updateJoinStatus(joinState);
								// 下载附件
								String atts = activeDetail.getAttachments();
								// A null, empty or "0" attachment value hides the attachment
								// section; otherwise the loader runs asynchronously and fills
								// attachmentLayout.
								if (atts == null || atts.equals("")
										|| atts.equals("0")) {
									attachmentLayout.setVisibility(View.GONE);
									findViewById(
											R.id.tv_active_detail3).setVisibility(
											View.GONE);
								} else {
									new ActiveDetailActivity$getAttachment(
											ActiveDetailActivity.this, atts,
											ActiveDetailActivity.this,
											attachmentLayout)
											.execute();
								}
								// Integer.parseInt throws if the comment count is not a decimal
								// integer.
								commentCount = Integer.parseInt(activeDetail
										.getCommentcount());
								headView.setCommentCount(commentCount, activeId,
										"activity");

								// 已阅读用户
								readerLayout.setTitle(R.string.arrow_exercise);
								readerLayout.loadUsers(toUsers);
								// The panel exists only from this point, so showPopupWindow shows
								// a busy toast until a load succeeds.
								morePanel = new MorePanelView(context);

								OperationPermissionUtils
										.setPanelView(morePanel);
								// Edit is hidden only when the user both lacks update permission
								// for the module and did not create the event.
								if (!UserPermission.hasUpdatePermission(
										context, AppModule.Module.ACTIVE)
										&& creatorId != app.getUserNo()) {
									editButton.setVisibility(View.GONE);
								}
							}

						}
					}

					@Override
					public void onFailure() {
						// The progress dialog is shown through onFailure and removed again in
						// onFinish and onResult.
						showProgressDialog(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}
				});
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

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-stores the loaded event as the app's cached data and closes any open panel popup when
		// the user comes back.
		if (activeDetail != null) {
			app.setCachedData(activeDetail);
		}
		if (morePanel != null) {
			morePanel.dismissPopup();
		}
	}

	/**
	 * An ended event (activeState "1") hides both buttons whatever the join state. Otherwise the
	 * quota string decides: "" means no limit, "0" means full, any other value is the remaining
	 * count. For example, state 0 with quota "3" hides the status, shows both buttons and toasts
	 * the inviter with "剩余名额3个".
	 */
	private void updateJoinStatus(int joinstate) {

		if (activeState.trim().equals("1")) {
			statusView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.hr_icon_label, 0, 0, 0);
			statusView.setText("活动已结束");
			joinButton.setVisibility(View.GONE);
			quitButton.setVisibility(View.GONE);
		} else {
			switch (joinstate) {
			case 0:
				if (String.valueOf(activeInfo.getQuota()).equals("0")) {
					// 名额满员
					Log.v("join", "1");
					statusView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.hr_icon_label, 0, 0, 0);
					statusView.setText("名额已满");
					joinButton.setVisibility(View.GONE);
					quitButton.setVisibility(View.GONE);
				} else {
					Log.v("join", "2");
					// Not yet answered with free places: both join and quit are offered.
					statusView.setVisibility(View.GONE);
					joinButton.setVisibility(View.VISIBLE);
					quitButton.setVisibility(View.VISIBLE);
					if (String.valueOf(activeInfo.getQuota().trim()).equals("")) {
						// 不限名额时
						Log.v("join", "3");
						showInviteToast(activeInfo.getUsername(), "");
					} else {// 限名额时
						Log.v("join", "4");
						showInviteToast(activeInfo.getUsername(),
								activeInfo.getQuota());
					}
				}
				break;
			// State 1 shows the joined label with only the quit button.
			case 1:
				if (!String.valueOf(activeInfo.getQuota().trim()).equals("")) {
					// 参加
					Log.v("join", "5");
					if (!String.valueOf(activeInfo.getQuota().trim()).equals(
							"0")) {
						// 限名额没有满额
						Log.v("join", "6");
						statusView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.hr_icon_agree, 0, 0, 0);
						statusView.setText("参加");
						joinButton.setVisibility(View.GONE);
						quitButton.setVisibility(View.VISIBLE);
						statusView.setVisibility(View.VISIBLE);
					} else {
						// 限名额，已满额
						Log.v("join", "7");
						statusView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.hr_icon_agree, 0, 0, 0);
						statusView.setText("参加");
						joinButton.setVisibility(View.GONE);
						quitButton.setVisibility(View.VISIBLE);
						statusView.setVisibility(View.VISIBLE);
					}
				} else {
					// 不限名额
					Log.v("join", "8");
					statusView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.hr_icon_agree, 0, 0, 0);
					statusView.setText("参加");
					joinButton.setVisibility(View.GONE);
					quitButton.setVisibility(View.VISIBLE);
					statusView.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				// 不参加
				statusView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.hr_icon_forbid, 0, 0, 0);
				statusView.setText("不参加");
				// Declined: only join is offered unless the quota is "0", which hides both
				// buttons.
				if (!String.valueOf(activeInfo.getQuota().trim()).equals("")) {
					// 限名额
					Log.v("join", "9");
					if (String.valueOf(activeInfo.getQuota()).equals("0")) {
						// 限名额，已满额不能报名
						Log.v("join", "10");
						statusView.setVisibility(View.VISIBLE);
						joinButton.setVisibility(View.GONE);
						quitButton.setVisibility(View.GONE);
						// With an empty quota showInviteToast shows only its invite line, so this
						// toast reads "已满员！" followed by the invite text.
						showInviteToast("已满员！", "");
					} else {
						// 限名额未满额可以报名
						Log.v("join", "11");
						statusView.setVisibility(View.VISIBLE);
						quitButton.setVisibility(View.GONE);
						joinButton.setVisibility(View.VISIBLE);
						showInviteToast(activeInfo.getUsername(),
								activeInfo.getQuota());
					}
				} else {
					// 不限名额
					Log.v("join", "12");
					statusView.setVisibility(View.VISIBLE);
					quitButton.setVisibility(View.GONE);
					joinButton.setVisibility(View.VISIBLE);
					showInviteToast(activeInfo.getUsername(),
							activeInfo.getQuota());
				}
				break;
			// State 3 is for the user's own event: no buttons, only the own label.
			case 3:
				// 自己发布
				Log.v("join", "3");
				joinButton.setVisibility(View.GONE);
				quitButton.setVisibility(View.GONE);
				statusView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.hr_icon_mine, 0, 0, 0);
				statusView.setText("我发起的");
				break;
			// State 4 hides the whole bottom bar, buttons and status together.
			case 4:
				Log.v("join", "14");
				bottomBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_join_active_detail:
			// The local state changes and the screen redraws before the request is sent; the
			// server reply only shows a toast.
			activeInfo.setHas_join(1);
			// A limited quota drops by one on join, e.g. "3" becomes "2"; an empty quota stays
			// empty.
			if (!String.valueOf(activeInfo.getQuota()).equals("")) {
				activeInfo.setQuota(String.valueOf(Integer.parseInt(activeInfo
						.getQuota()) - 1));
			}
			activeList.remove(0);
			activeList.add(0, activeInfo);
			updateJoinStatus(activeInfo.getHas_join());
			joinNote = "";
			joinFlag = "1";
			joinState = 1;
			submitJoinRequest();
			break;
		case R.id.btn_quit_active_detail:
			activeInfo.setHas_join(2);
			String quotaStr = "";
			// An empty quota counts as 0, which is never below a load-time quota of 0, so the
			// parseInt on the empty string below is not reached.
			if (activeInfo.getQuota().equals("")) {
				quotaStr = "0";
			} else {
				quotaStr = activeInfo.getQuota();
			}
			// Raising the count only while it is below the load-time value keeps repeated quits
			// from going past it: loaded 3, join gives "2", quit gives "3", and a second quit
			// leaves "3".
			if (Integer.parseInt(quotaStr) < quota) {
				activeInfo.setQuota(String.valueOf(Integer.parseInt(activeInfo
						.getQuota()) + 1));
			}
			activeList.remove(0);
			activeList.add(0, activeInfo);
			updateJoinStatus(activeInfo.getHas_join());
			joinNote = "";
			// joinFlag "1" asks to join and "0" to quit; joinNote is always sent empty.
			joinFlag = "0";
			joinState = 2;
			submitJoinRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the joinFlag and joinNote set by onClick for this event and shows the server message
	 * or a success toast, unless the activity is finishing.
	 */
	private void submitJoinRequest() {
		app.getAfinalClient().joinActivity(
				app.getUserNo(),
				app.getEnterpriseNo(),
				String.valueOf(activeId),
				joinFlag,
				joinNote,
				new HttpCallBack() {

					@Override
					public final void onResult(final Object result,
							final boolean isError, final String msg) {
						if (!isFinishing()) {
							if (isError) {
								Toast.makeText(ActiveDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ActiveDetailActivity.this, "操作成功", 
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure() {
					}
				});
	}

	/**
	 * Back finishes with the close animations, which are set right after finish, and consumes the
	 * key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.wp_activity_close_in,
					R.anim.wp_activity_close_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a custom toast view. A non-empty quota adds a second line, either the remaining count
	 * or "名额已满！" when it is "0"; an empty quota shows only the invite line, e.g. quota "2" yields
	 * the invite line plus "剩余名额2个".
	 */
	private void showInviteToast(String operator, String quota) {
		Toast toast = new Toast(ActiveDetailActivity.this);
		if (!quota.trim().equals("")) {
			LinearLayout layout = new LinearLayout(ActiveDetailActivity.this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(5, 5, 5, 5);
			layout.setBackgroundResource(R.drawable.common_toast);
			LinearLayout linearLayout = new LinearLayout(
					ActiveDetailActivity.this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			TextView text = new TextView(ActiveDetailActivity.this);
			text.setText(operator + "邀请你参加本次活动");
			text.setTextColor(Skin.INFO_TEXT_COLOR);
			linearLayout.addView(text);
			layout.addView(linearLayout);
			if (!quota.trim().equals("0")) {
				LinearLayout linearLayout1 = new LinearLayout(
						ActiveDetailActivity.this);
				linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
				TextView text1 = new TextView(ActiveDetailActivity.this);
				text1.setText("剩余名额" + quota + "个");
				text1.setTextColor(Skin.INFO_TEXT_COLOR);
				linearLayout1.addView(text1);
				layout.addView(linearLayout1);
			} else {
				LinearLayout linearLayout1 = new LinearLayout(
						ActiveDetailActivity.this);
				linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
				layout.setBackgroundResource(R.drawable.common_toast);
				TextView text1 = new TextView(ActiveDetailActivity.this);
				text1.setText("名额已满！");
				text1.setTextColor(Skin.INFO_TEXT_COLOR);
				linearLayout1.addView(text1);
				layout.addView(linearLayout1);
			}
			toast.setView(layout);
		} else {
			LinearLayout layout2 = new LinearLayout(ActiveDetailActivity.this);
			layout2.setOrientation(LinearLayout.VERTICAL);
			layout2.setPadding(5, 5, 5, 5);
			layout2.setBackgroundResource(R.drawable.common_toast);
			TextView text2 = new TextView(ActiveDetailActivity.this);
			text2.setText(operator + "邀请你参加本次活动");
			text2.setTextColor(Skin.INFO_TEXT_COLOR);
			layout2.addView(text2);
			toast.setView(layout2);
		}

		toast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request 99 with result 99 carries the new comment count in the commentcount extra,
		// defaulting to 0.
		if (requestCode == 99 && resultCode == 99) {
			headView.setCommentCount(intent.getIntExtra("commentcount", 0),
					activeId, "activity");
		}
		// Any child result of 199 is passed up as 199 and closes this screen, whatever the request
		// code.
		if (resultCode == 199) {
			setResult(199);
			this.finish();
		}
		
		// An edit (request 199) that returns 99 is reported upward as 999.
		if (requestCode == 199 && resultCode == 99) {
			setResult(999);
			this.finish();
		}

	}

	/**
	 * Fills the panel with delete in the first slot and edit in the third, hides the second, and
	 * shows it at the window's bottom right with offsets 40 and 60; the header bar only supplies
	 * the window. The pressed view stays selected until the popup is dismissed.
	 */
	public void showPopupWindow(final View view) {
		if (morePanel == null) {
			Toast.makeText(context, R.string.network_busy, Toast.LENGTH_SHORT)
					.show();
		} else {
			view.setSelected(true);
			morePanel.showFirstIcon(R.drawable.c_delete);
			morePanel.showThirdIcon(R.drawable.edit);

			morePanel.setFirstText(R.string.wp_del_title);
			morePanel.setThirdText(R.string.wp_edit);

			morePanel.setFirstClickListener(new ActiveDetailActivity$delActiveOnClickListener(this));
			morePanel.setThirdClickListener(new ActiveDetailActivity$editActiveOnClickListener(this));
			morePanel.hideSecond();

			morePopup = morePanel.showPopupWindow();
			morePopup.showAtLocation((View) findViewById(R.id.headerBar),
					Gravity.BOTTOM | Gravity.RIGHT, 40, 60);
			morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					view.setSelected(false);
				}
			});
		}
	}

}
