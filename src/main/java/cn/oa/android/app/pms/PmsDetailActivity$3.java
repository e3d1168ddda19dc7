/*
 * Callback for the getPmsInfo request made by loadDetail. On success it stores the first PmsInfo
 * in the activity and the app cache, then fills author, title, body, labels, cards, attachments,
 * comment count and reader lists. isSender and unread are set before addCards because the card
 * builders read both. Body images are fetched afterwards by PmsDetailActivity$GetImageInfo, which
 * rebuilds the shared richContent and sets the text again.
 */
package cn.oa.android.app.pms;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Account;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.PmsInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.login.AccountService;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.ExpressionData;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.StringUtil;
import cn.oa.android.util.ViewUtil;

class PmsDetailActivity$3 extends HttpCallBack {
	final PmsDetailActivity activity;

		PmsDetailActivity$3(PmsDetailActivity pmsdetailactivity) {
			super();
			activity = pmsdetailactivity;
		}

		@Override
		public final void onStart() {}

		@Override
		public final void onResult(Object result,boolean isError, String msg) {
			// A response that arrives while the activity is finishing is dropped, so views of a
			// closing screen are not touched.
			if(activity.isFinishing()){
				return;
			}
			activity.dismissProgress();
			if (isError) {
				MyDialog.ShowDialog(activity, activity.findViewById(R.id.detail_lay), msg);
			} else {
				@SuppressWarnings("unchecked")
				Group<PmsInfo> group = (Group<PmsInfo>) result;
				// A parsed group can still carry a failing return code; then the explanation of
				// that code is shown and nothing is filled in.
				if (!ExplainServerInfoUtil.isSuccess(group.getReturnCode())) {
					MyDialog.ShowDialog(activity, activity.findViewById(R.id.detail_lay),ExplainServerInfoUtil.parseReturncode(group.getReturnCode()));
				} else {
					// Only the first element is read; the request asks for one pmsId.
					activity.pmsInfo = group.get(0);
					activity.app.setCachedData(activity.pmsInfo);
					activity.authorView.setText(activity.pmsInfo.getUsername() + "  " + StringUtil.deleteSecond(activity.pmsInfo.getCreatetime()));
					activity.titleView.setText(Html.fromHtml(activity.pmsInfo.getTitle()));
					activity.titleView.setSelected(true);
					activity.contentView.setDescriptionRes(R.string.pms_desc);
					activity.contentView.setVisibility(View.VISIBLE);
					activity.contentView.setIconResource(R.drawable.detail_item_knewicon_gray);
					// Empty content skips HTML parsing and shows a no-description placeholder.
					if (!activity.pmsInfo.getContent().equals("")) {
						// 获取正文
						activity.htmlContent = Html.fromHtml(activity.pmsInfo.getContent());
						System.out.println("邮件内容 : " + activity.htmlContent);
						activity.richContent = new SpannableStringBuilder(activity.htmlContent);
						activity.richContent.clearSpans();// 为了可以在TextView加上图片的确认，这行代码是必须的
						URLSpan[] urlSpans = activity.htmlContent.getSpans(0,activity.htmlContent.length(), URLSpan.class);
						// Each link in the parsed HTML is covered by a PmsDetailActivity$MyURLSpan
						// over the same range, carrying user number, enterprise number and the
						// stored account password so a click can append login data. The account
						// lookup repeats for every link.
						for (URLSpan urlSpan : urlSpans) {

							int userNo = activity.app.getUserNo();
							int enterpriseNo = activity.app.getEnterpriseNo();
							String account = LoginConfig.getAccount(activity);
							AccountService accountService = new AccountService(activity);
							Account mAccount = accountService.getAccount(account);
							activity.richContent.setSpan(
									new PmsDetailActivity$MyURLSpan(activity,
											urlSpan.getURL(), userNo,
											enterpriseNo,mAccount.password),
									activity.htmlContent.getSpanStart(urlSpan),
									activity.htmlContent.getSpanEnd(urlSpan),
									Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						activity.contentView.getTitleView().setText(ExpressionData.Text2Expression(activity,activity.richContent,activity.richContent.toString()));
						activity.contentView.getTitleView().setMovementMethod(LinkMovementMethod.getInstance());
					} else {
						activity.contentView.setTitle("暂无描述");
					}
					activity.dismissProgress();
					// Images are downloaded only after the text version is on screen, on a
					// background thread, so the body is readable meanwhile.
					new PmsDetailActivity$GetImageInfo(activity, activity.pmsInfo).execute();
					
					final int userno = activity.pmsInfo.getUserno();
					String uri = UserInfo.getAvatarUri(activity.app.getApiUrl(), userno);
					activity.bitmapLoader.display(activity.avatarView.getImageView(), uri);
					// 判断是否是发件人
					if (userno == activity.currentUserNo) {
						// isSender is 1 when the mail's author is the logged-in user, else 0.
						activity.isSender = 1;
					} else {
						activity.isSender = 0;
					}
					// 收件人信息处理
					activity.readUsers = activity.pmsInfo.getReadusers();
					activity.ccUsers = activity.pmsInfo.getCctousers();
					// In inbox mode, when the current user number is not found in the readUsers
					// string and that string is not "0", unread is cleared, which later locks
					// submit controls in the cards.
					if (activity.pmsMode == 0&& !activity.readUsers.contains(activity.app.getUserNo() + "")) {
						if(!"0".equals(activity.readUsers))
							PmsDetailActivity.clearUnread(activity);
					}
					//邮件标签
					if (!"".equals(activity.pmsInfo.getLabel())&& activity.pmsInfo.getLabel() != null&& !"[]".equals(activity.pmsInfo.getLabel())) {
						// The equals calls are made on constant strings, so a null label does not
						// throw and falls through to hiding the label row, as empty and "[]"
						// labels do.
						activity.labelLayout.setVisibility(View.VISIBLE);
						activity.labelLayout.removeAllViews();
						//显示标签信息
						ViewUtil.setdetailLabelLay(activity.context,"pms", activity.pmsInfo, activity.labelLayout);
					} else {
						activity.labelLayout.setVisibility(View.GONE);
					}
					
					//展示内容
					PmsDetailActivity.addCards(activity, activity.pmsInfo, -1, -1);
					// The attachment label, expand toggle and expandable section start hidden.
					activity.attachmentsLabel.setVisibility(View.GONE);
					activity.expandToggle.setVisibility(View.GONE);
					activity.expandContent.setVisibility(View.GONE);
					
					// 获取附件列表
					String attachments = activity.pmsInfo.getAttachments();
					// Attachments are fetched only for a non-null string that is neither empty nor
					// "0"; the loader also keeps a non-empty result in activity.attachments for
					// forwarding and editing.
					if (attachments != null && !attachments.equals("") && !attachments.equals("0")) {
						new PmsDetailActivity$getAttachment(activity, attachments, activity, activity.attachmentLayout).execute();
					} else {
						activity.attachmentLayout.setVisibility(View.GONE);
						activity.findViewById(R.id.attachments_title).setVisibility(View.GONE);
					}
					
					// Integer.parseInt throws NumberFormatException for a non-numeric
					// commentcount, which this callback does not catch.
					activity.commentCount = Integer.parseInt(activity.pmsInfo.getCommentcount());
					activity.headView.setCommentCount(activity.commentCount, activity.pmsId, "pms");
					
					activity.readersLayout.setTitle(R.string.pms_readers_title);
					activity.readersLayout.loadUsers(activity.readUsers);
					// Outbox mails with ismoresend 1 show a hint on the reader list; the same rule
					// applies to the CC list below.
					if (activity.pmsInfo.getIsmoresend() == 1 && activity.pmsMode == 1) {
						activity.readersLayout.setHintText();
					}
					// With no CC users, the CC readers section and its divider are hidden.
					if (TextUtils.isEmpty(activity.ccUsers)) {
						activity.ccReadersLayout.setVisibility(View.GONE);
						activity.findViewById(R.id.pms_ccreaders_divider).setVisibility(View.GONE);
					} else {
						activity.ccReadersLayout.setTitle(R.string.pms_ccreaders_title);
						activity.ccReadersLayout.loadUsers(activity.ccUsers);
						if (activity.pmsInfo.getIsmoresend() == 1 && activity.pmsMode == 1) {
							activity.ccReadersLayout.setHintText();
						}
					}
				}
			}
		}

		@Override
		public final void onFailure() {
			// onFailure shows the progress dialog, which onResult dismisses.
			activity.showProgressDialog(0);
		}
	}
