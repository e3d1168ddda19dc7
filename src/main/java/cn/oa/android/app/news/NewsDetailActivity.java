/*
 * Shows one notice fetched by id from the server and lets its author, or a user with notice update
 * permission, delete or edit it. onCreate reads the "newsid" and "fromdraft" extras and requests
 * the notice. The callback fills in the title, author line, avatar, HTML body, attachments, reader
 * list and comment counters, then builds the more-panel and hides the operate icons the user may
 * not use. The bottom bar and the popup panel use the same delete and edit listeners, which refuse
 * to act until that panel exists. Deleting runs in delNews and editing opens CreateNewActivity;
 * both end by returning result code 199 to this screen's caller.
 */
package cn.oa.android.app.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.NewsInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.AppModule.Module;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.DetailContentView;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.MorePanelView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MyDialog.OnCancle_layListener;
import cn.oa.android.app.widget.MyDialog.OnComfirm_layListener;
import cn.oa.android.app.widget.MyReaderLayout;
import cn.oa.android.app.widget.NewBottomLay;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.GetAttachment;
import cn.oa.android.util.OperationPermissionUtils;
import cn.oa.android.util.StringUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import net.tsz.afinal.FinalBitmap;

import java.io.IOException;

public class NewsDetailActivity extends BaseTransparetActivity {
	private NewBottomLay bottomLayout;
	private RelativeLayout rootLayout;
	private Button bottomButton;
	private PopupWindow popupWindow;
	FinalBitmap bitmapLoader;
	// 公告的内容
	int newsId; // 公告ID
	String title = "";
	String content = "";
	String validity = ""; // 有效日期
	/**
	 * Only the exact string "isFromdraft" marks a draft; any other value, null included, is
	 * treated as a published notice.
	 */
	String fromDraft;
	RelativeLayout operateLayout;
	/**
	 * Parsed from the server's comment count string and handed to headView.
	 */
	int commentCount;
	String receiptUsers;// 收信人ID
	int isTop;// 是否置顶
	String categoryId;
	String categoryName;
	/**
	 * Kept after loading so onRestart can put it back in the app cache and the edit listener can
	 * read its comment flags.
	 */
	NewsInfo newsinfo;

	int isShowUsers;// 是否显示接收人
	int userNo;
	int userId;
	int companyId;
	TextView titleView;
	TextView infoView;
	HeadImageView avatarView;
	/**
	 * Set by getAttachment once a non-empty list arrives; while it is null, no "attachments" extra
	 * is sent to the editor.
	 */
	Group<AttachmentInfo> attachments;
	DetailContentView contentView;

	DetailHeadView headView;
	LinearLayout attachmentLayout;
	/**
	 * Created on the first delete and reused by later ones.
	 */
	ProgressDialog deleteProgress;
	MyDialog dialog;
	MyReaderLayout readerLayout;
	/**
	 * Stays null until the load callback gets past the null-data check; the delete, edit and popup
	 * handlers treat null as not loaded yet and show a toast instead.
	 */
	MorePanelView morePanel;
	Context context;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // MobileProbe is called only on API level 8 and above; onResume and onPause use the same
		 // guard.
		 if (Build.VERSION.SDK_INT > 7) {
		 MobileProbe.onCreate(this);
		 }
		
		setContentView(R.layout.news_activity_detail_layout);
		rootLayout = (RelativeLayout) this.findViewById(R.id.layout_news);
		rootLayout.setBackgroundColor(Skin.backgroundColor);

		context = this;
		bitmapLoader = FinalBitmap.create(this);
		dialog = new MyDialog();

		Bundle bundle = getIntent().getExtras();
		newsId = bundle.getInt("newsid");
		fromDraft = bundle.getString("fromdraft");

		headView = (DetailHeadView) findViewById(R.id.news_head);
		headView.setRightTextRes(R.string.comment);
		headView.setReplyText("评论");
		
		bottomButton = (Button) this.findViewById(R.id.comment_btn);
		bottomButton.setBackgroundResource(Skin.commentButtonBackground);
		bottomLayout = (NewBottomLay) this
				.findViewById(R.id.newbottomlay);
		operateLayout = (RelativeLayout) findViewById(R.id.oprate_layout);
		operateLayout.setBackgroundResource(Skin.operateBarBackground);
		avatarView = ((HeadImageView) this.findViewById(R.id.icon_detail));
		avatarView.setOverlayBackground(R.drawable.app_rectangle_item_head);
		userId = app.getUserNo();
		companyId = app.getEnterpriseNo();
		titleView = (TextView) this.findViewById(R.id.title);
		infoView = (TextView) this.findViewById(R.id.info);
		contentView = (DetailContentView) this
				.findViewById(R.id.dc_news_detail_content_view);

		attachmentLayout = (LinearLayout) this
				.findViewById(R.id.notice_detail_attachment_layout);
		readerLayout = (MyReaderLayout) this.findViewById(R.id.reader_layout);
		readerLayout.setClickTarget(0, "news");

		// Sent to getNewsInfo as 1 for a draft and 0 otherwise; a draft also swaps the operate bar
		// for the bottom bar.
		int isFromdraft = 0;
		if ("isFromdraft".equals(fromDraft)) {
			operateLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			isFromdraft = 1;
		}

		// 从服务器获取数据
		app.getAfinalClient().getNewsInfo(app.getUserNo(), app.getEnterpriseNo(),
				newsId, isFromdraft, new HttpCallBack() {
					@Override
					public void onFailure() {
						// Both callbacks return at once if the activity is closing, so no view or
						// dialog is touched after finish.
						if (isFinishing())
							return;
						showProgressDialog(0);
					}

					@Override
					public void onResult(Object object, final boolean isError,
							String msg) {
						if (isFinishing())
							return;
						dismissProgress();
						if (isError) {
							// On error, goBackDialog shows the server message, and control still
							// falls through to build the more-panel below.
							MyDialog.goBackDialog(NewsDetailActivity.this, msg);
						} else {
							// A null payload returns early and leaves morePanel null, so the
							// operate handlers keep refusing.
							if (object == null) {
								MyDialog.goBackDialog(NewsDetailActivity.this,
										0);// 如果没有数据那么就提示用户没有数据返回
								return;
							}
							Group<NewsInfo> groups = (Group<NewsInfo>) object;
							// Only the first notice in the returned group is used.
							NewsInfo info = groups.get(0);
							System.out.println("权限:"+info.toString());
							newsinfo = info;
							app.setCachedData(newsinfo);
							content = info.getContent();
							
							isTop = info.getIstop();
							isShowUsers = info.isShowUsers;
							categoryId = info.newscategoryid;
							categoryName = info.newscategoryname;
							// Traced: when getCancomment() and showComment are both false the
							// layout is hidden, but the next test shows it again if canview is
							// true. So canview true with showComment false always ends with the
							// layout shown.
							if (!info.getCancomment() && !info.showComment) {
								headView.hideCommentLayout();
							}
							if (info.canview && !info.showComment) {
								headView.showCommentLayout();
							}
							contentView.setVisibility(View.VISIBLE);
							contentView
									.setIconResource(R.drawable.app_page_icon_news);
							contentView
									.setDescriptionRes(R.string.star_noticecontent);
							contentView.setHtmlContent(info.getContent());
							title = info.getTitle();
							userNo = info.getUserno();
							titleView.setText(Html.fromHtml(title));
							titleView.setSelected(true);
							titleView.setTextColor(Skin.titleTextColor);
							titleView.setTextSize(Skin.titleTextSize);
							infoView.setText(info.getUsername() + " 于"
									+ StringUtil.deleteSecond(info.getPublishdate())
									+ " 发布");
							infoView.setTextColor(Skin.infoTextColor);
							infoView.setTextSize(Skin.infoTextSize);
							String uri = UserInfo.getAvatarUri(
									app.getApiUrl(), userNo);
							bitmapLoader.display(avatarView.getImageView(),
									uri);

							String attachment = info.getAttachments();
							// An empty string or "0" means there are no attachments, and both the
							// list and its title are hidden; otherwise getAttachment loads them in
							// the background into attachmentLayout.
							if (TextUtils.isEmpty(attachment)
									|| attachment.equals("0")) {
								attachmentLayout.setVisibility(View.GONE);
								findViewById(
										R.id.ll_attachment_list_title)
										.setVisibility(View.GONE);
							} else {
								// 获取附件对象
								new getAttachment(attachment,
										NewsDetailActivity.this, attachmentLayout).execute();
							}
							commentCount = Integer.parseInt(info
									.getCommentcount());
							receiptUsers = info.getReceiptusers();

							// 判断是否显示收信人
							if(info.isShowUsers == 1101 || userNo == app.getUserNo()){
								readerLayout.setTitle(R.string.star_areadyread_counts);
								readerLayout.loadUsers(receiptUsers);
							}else{
								readerLayout.setVisibility(View.GONE);
							}
							headView.setCommentInfo(commentCount,
									info.getNewsid(), "news",
									info.showComment, info.getCancomment(),
									info.canview);
						}
						// Built after an error result too, so the handlers stop showing the
						// not-loaded toast once any response other than empty data arrives.
						morePanel = new MorePanelView(context);
						OperationPermissionUtils.setPanelView(morePanel);
						boolean hasPermission = false;
						// Traced: for the user's own notice the first test passes and the second
						// needs create permission. For another user's notice the first test needs
						// update permission and the second passes.
						if (UserPermission.hasUpdatePermission(context, Module.NOTICE) || userNo == app.getUserNo()) {
							if (UserPermission.hasCreatePermission(context, Module.NOTICE) || userNo != app.getUserNo()) {
								hasPermission = true;
							}
						}
						
						//他人的公告需要修改权限，本人的公告需要新建权限，否则隐藏操作图标
						if (!hasPermission) {
							OperationPermissionUtils.hideOperateIco(0);
							OperationPermissionUtils.hideOperateIco(1);
						}
						if (OperationPermissionUtils.getCount() == 2) {
							operateLayout.setVisibility(View.GONE);
						}
						headView.hideCountView();
					}
				});

		// The right listener edits and the left one deletes. The edit listener keeps fromDraft so
		// a draft stays a draft in the editor.
		bottomLayout.setRightListener(new deitNewOnClickListener(fromDraft));
		bottomLayout.setLeftListener(new delNewOnClickListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		 if (Build.VERSION.SDK_INT > 7) {
		 MobileProbe.onResume(this);
		 }
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return, puts this notice back as the app's cached data and closes any open
		// more-panel.
		if(newsinfo != null){
			app.setCachedData(newsinfo);
		}
		
		if(morePanel != null)
			morePanel.dismissPopup();
	}

	@Override
	protected void onPause() {
		super.onPause();
		 if (Build.VERSION.SDK_INT > 7) {
		 MobileProbe.onPause(this);
		 }
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result code 99 carry a "commentcount" extra that refreshes the comment
		// counter; data must be non-null in that case.
		if (requestCode == 99 && resultCode == 99) {
			Bundle extras = data.getExtras();
			int newCount = extras.getInt("commentcount");
			headView.setCommentCount(newCount, newsId, "news");
		}
		// 199 is the request code the edit listener uses for the editor. Whatever the editor
		// returns, this screen passes 199 to its own caller and closes.
		if (requestCode == 199) {
			setResult(199);
			finish();
		}
		headView.hideCountView();
	};

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back closes the screen with a slide-right animation, with overridePendingTransition
		// called after finish() to replace the default exit animation; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Puts delete in the panel's first slot and edit in its third, hides the second, and shows the
	 * panel at the bottom-right of the root layout, offset by 40 and 60. The anchor v stays
	 * selected while the popup is open and is deselected when it is dismissed.
	 */
	public void showPopupWindow(final View v) {
		if (morePanel == null) {
			Toast.makeText(context, R.string.app_update_first, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		v.setSelected(true);

		morePanel.hideSecond();
		morePanel.showFirstIcon(R.drawable.app_menu_3);
		morePanel.showThirdIcon(R.drawable.app_menu_1_);
		morePanel.setFirstText(R.string.delete);
		morePanel.setThirdText(R.string.edit);
		morePanel.setFirstClickListener(new delNewOnClickListener());
		OnClickListener thirdListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Editing from the panel goes through a confirm dialog first; only its confirm
				// button opens the editor, and cancel does nothing.
				morePanel.dismissPopup();
				dialog.showConfirm(context, "提示", "手机修改公告会导致格式丢失\n请用电脑登录office.example修改", "继续修改",
						"放弃修改");
				dialog.setOnConfirmListener(new OnComfirm_layListener() {

					@Override
					public void onConfirm() {
						new deitNewOnClickListener().onClick(MyDialog.confirmLayout);
					}
				});
				dialog.setOnCancelListener(new OnCancle_layListener() {

					@Override
					public void onCancel() {

					}
				});
			}
		};
		morePanel.setThirdClickListener(thirdListener);
		popupWindow = morePanel.showPopupWindow();
		popupWindow.showAtLocation((View) findViewById(R.id.layout_news),
				Gravity.BOTTOM | Gravity.RIGHT, 40, 60);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				v.setSelected(false);
			}
		});
	}

	// 删除公告
	class delNews extends AsyncTask<Void, Void, Boolean> {

		/**
		 * 执行网络访问 运行在线程池 参数：传输给后台的参数
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			return requestDelete();
		}

		/**
		 * 网络完成 执行ui 参数：从后台线程传出的,其类型由后台方法返回类型决定
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// dismiss can throw IllegalArgumentException when the dialog's window is no longer
				// attached; that case is ignored.
				deleteProgress.dismiss();
			} catch (IllegalArgumentException e) {
			}
			if (result) {
				Toast.makeText(NewsDetailActivity.this, "删除成功",
						Toast.LENGTH_SHORT).show();
				// 199 is the same result code on which NewsTabActivity reloads its current tab.
				setResult(199);
				finish();
			} else {
				Toast.makeText(NewsDetailActivity.this, "删除失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 启动后执行，执行ui 参数：无
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (deleteProgress == null) {
				deleteProgress = new ProgressDialog(NewsDetailActivity.this);
				deleteProgress.setMessage("数据删除中...");
				deleteProgress.setIndeterminate(true);
				deleteProgress.setCancelable(true);
			}
			deleteProgress.show();

		}

		/**
		 * 网络请求数据
		 */
		private Boolean requestDelete() {
			ApiClient client = ((MainApp) getApplication()).getApiClient();
			try {
				client.deleteItem(userId, companyId, "new",
						String.valueOf(newsId));
				return true;
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * 获取附件
	 */
	class getAttachment extends GetAttachment {

		public getAttachment(String attachments, Activity act,
				LinearLayout layout) {
			super(attachments, act, layout);
		}

		@Override
		protected void showAttachments(Group<AttachmentInfo> attachmentInfos) {
			super.showAttachments(attachmentInfos);
			if (attachmentInfos != null && attachmentInfos.size() != 0) {
				attachments = attachmentInfos;
			}
		}
	}

	/**
	 * Allows deletion for the author or for a user with notice update permission; anyone else gets
	 * a no-permission toast. The delete starts only after the confirm dialog's positive button is
	 * pressed.
	 */
	public class delNewOnClickListener implements OnClickListener {

		public delNewOnClickListener() {
		}

		@Override
		public void onClick(View v) {
			if (morePanel == null) {
				Toast.makeText(context, R.string.app_update_first, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			morePanel.dismissPopup();
			if (userNo != userId
					&& !UserPermission.hasUpdatePermission(context,
							Module.NOTICE)) {
				Toast.makeText(context, "您无权限操作", Toast.LENGTH_SHORT)
						.show();
			} else {
				new AlertDialog.Builder(NewsDetailActivity.this)
						.setMessage("确认删除吗？")
						.setTitle("提示")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								new delNews().execute();
								dialog.dismiss();
							}
						}).create().show();
			}
		}
	}

	/**
	 * Opens CreateNewActivity with request code 199 and "editflag" true, passing the loaded
	 * notice's fields. It is allowed for a user with update permission or for the author.
	 */
	public class deitNewOnClickListener implements OnClickListener {
		private String fromDraft;

		@Override
		public void onClick(View v) {
			if (morePanel == null) {
				Toast.makeText(context, R.string.app_update_first, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			morePanel.dismissPopup();
			if (UserPermission.hasUpdatePermission(context, Module.NOTICE)
					|| userNo == userId) {
				// 编辑
				Intent intent = new Intent();
				intent.setClass(NewsDetailActivity.this, CreateNewActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("id", NewsDetailActivity.this.newsId);
				// The draft marker is forwarded only when this listener's own fromDraft is
				// "isFromdraft"; otherwise "notIsFromdraft" is sent.
				if ("isFromdraft".equals(fromDraft)) {
					bd.putString("fromdraft", NewsDetailActivity.this.fromDraft);
				} else {
					bd.putString("fromdraft", "notIsFromdraft");
				}
				bd.putString("title", NewsDetailActivity.this.title);
				bd.putString("content", NewsDetailActivity.this.content);
				bd.putString("validity", NewsDetailActivity.this.validity);
				bd.putString("tousers", NewsDetailActivity.this.receiptUsers);
				bd.putString("tousersname",
						NewsDetailActivity.this.readerLayout.getSelectedNames());
				bd.putInt("top", NewsDetailActivity.this.isTop);
				bd.putBoolean("comment", NewsDetailActivity.this.newsinfo.getCancomment());
				if (NewsDetailActivity.this.attachments != null
						&& NewsDetailActivity.this.attachments.size() > 0) {
					bd.putSerializable("attachments",
							NewsDetailActivity.this.attachments);
				}
				bd.putInt("isShowUser", NewsDetailActivity.this.isShowUsers);
				bd.putBoolean("isPubComment", NewsDetailActivity.this.newsinfo.showComment);
				bd.putString("newscategoryid", NewsDetailActivity.this.categoryId);
				bd.putString("newscategoryname", NewsDetailActivity.this.categoryName);
				bd.putBoolean("editflag", true);
				intent.putExtras(bd);
				startActivityForResult(intent, 199);
			} else {
				Toast.makeText(context, "您无权限操作", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * With this constructor fromDraft stays null, so the editor receives "notIsFromdraft".
		 */
		public deitNewOnClickListener() {
		}

		public deitNewOnClickListener(String fromDraft) {
			this.fromDraft = fromDraft;
		}
	}

}
