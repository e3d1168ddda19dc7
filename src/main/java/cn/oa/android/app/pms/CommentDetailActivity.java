/*
 * Shows one Pms comment and its child replies, and lets the user reply to it from the send panel.
 * loadComment fetches the comment whose id came in the "replyid" extra, fills the header views and
 * appends a row per reply. About 500 ms after each load, the handler can focus the editor or
 * prefill "@name:". sendComment posts a reply and, on success, reloads the comment scrolled to the
 * bottom. Attachment picks returned to onActivityResult go to ReportCommentAddAttActivity, and its
 * result 110 triggers the same reload. After any posted reply, leaving the screen returns result
 * 99.
 */
package cn.oa.android.app.pms;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.parsers.json.CommentParser;
import cn.oa.android.api.types.CommentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.CommentProducer;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.ExpressionData;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.ViewUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

public class CommentDetailActivity extends BaseTransparetActivity {
	LinearLayout rootLayout, childReplyLayout, attachLayout, contentLayout;
	private DetailHeadView headView;
	private ImageView clearButton;
	TextView nameView, dateView;
	HeadImageView headImage;
	ScrollView scrollView;
	String fromReplyClick, replyUsername;
	InputMethodManager inputMethodManager;
	MainApp mainApp;
	/**
	 * Id from the "replyid" extra, default 0; it keys the fetch in loadComment, the target of
	 * sendComment and the "reportid" passed to the attachment screen.
	 */
	private int replyId;
	Handler handler;
	CommentInfo comment;
	/**
	 * Rebuilt from the comment's JSON data on every load; it is cleared first so a reload does not
	 * pile up duplicates.
	 */
	Group<CommentInfo> replies = new Group<CommentInfo>();
	/**
	 * Set false once the first reply row is built and never reset, so only the first row ever
	 * created has its split line hidden.
	 */
	boolean isFirstChild = true;
	FinalBitmap bitmapLoader;
	CommentProducer producer;
	/**
	 * Becomes 1 after a reply is posted here or through the attachment screen; both back paths
	 * then call setResult(99).
	 */
	int resultChanged = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The MobileProbe calls here and in onResume and onPause run only on SDK levels above 7.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.pms_comment_detail);
		mainApp = (MainApp) getApplication();

		bitmapLoader = FinalBitmap.create(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		this.replyId = this.getIntent().getIntExtra("replyid", 0);

		fromReplyClick = this.getIntent().getStringExtra("fromReplyClick");
		replyUsername = this.getIntent().getStringExtra("itemusername");
		headView = (DetailHeadView) findViewById(R.id.detailHead);
		headView.hideCommentLayout();
		headView.setRightTextRes(R.string.conversation_details);

		producer = new CommentProducerForCommentDetail(this, this,
				(RelativeLayout) findViewById(R.id.sendpanel));
		producer.setRootBackground(Skin.detailBottomBarBackground);
		producer.setSendClickListener(new SentCommentOnClickListener(this));
		// Caps a typed reply at 200 characters.
		producer.getEditText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(200) });
		rootLayout = (LinearLayout) findViewById(R.id.commentdetail_rootlayout);
		rootLayout.setBackgroundColor(Skin.detailRootBackgroundColor);
		headView.setBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputMethodManager.hideSoftInputFromWindow(producer
						.getEditText().getWindowToken(), 0);
				if (resultChanged == 1) {
					setResult(99);
				}
				finish();
				overridePendingTransition(R.anim.slide_right_out,
						R.anim.slide_right_in);
			}

		});
		nameView = (TextView) findViewById(R.id.comment_user_name);
		clearButton = (ImageView) findViewById(R.id.clear);

		headImage = (HeadImageView) findViewById(R.id.imageview1);

		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				producer.setText("");
				producer.collapseExpressions();
				ViewUtil.editActive(producer.getEditText());
			}
		});
		contentLayout = (LinearLayout) findViewById(R.id.mContentTextView);
		dateView = (TextView) findViewById(R.id.time);
		attachLayout = (LinearLayout) findViewById(R.id.attachments);
		childReplyLayout = (LinearLayout) findViewById(R.id.replyLayout);
		scrollView = (ScrollView) findViewById(R.id.scrollContent);

		loadComment(false);
		// Runs on the main thread, so the Timer scheduled in loadComment posts here to touch the
		// editor. sendComment nulls replyUsername and blanks fromReplyClick, so reloads after a
		// send do not refocus the editor or re-insert the "@name:" prefix.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if ("fromReplyClick".equals(fromReplyClick)) {
					ViewUtil.editActive(producer.getEditText());
				}
				if (replyUsername != null) {
					ViewUtil.editActive(producer.getEditText());
					producer.setText("@" + replyUsername + ":");
					producer.setEditSelection(producer.getText().length());
				}
				
			}
		};
	}



	/**
	 * Fetches the comment once and renders it. VisibleLastView true scrolls to the bottom
	 * afterwards, which sendComment and the attachment result use so a new reply is in view.
	 */
	private void loadComment(final boolean VisibleLastView) {
		mainApp.getAfinalClient().getPmsReplyListOnce(mainApp.getUserNo(),
				mainApp.getEnterpriseNo(), replyId, "Pms", new HttpCallBack() {
					@Override
					public void onResult(Object object, boolean failed,
							String message) {
						// The response may arrive after the screen started closing; it is dropped
						// then, so no views or dialogs are touched.
						if (isFinishing()) {
							return;
						}
						dismissProgress();
						if (failed) {

							MyDialog.ShowDialog(CommentDetailActivity.this,
									rootLayout, message);
							return;
						}
						// On success the callback object is a group whose first entry is the
						// comment and whose getData() holds the replies as a JSON array.
						Group<CommentInfo> commentInfos = (Group<CommentInfo>) object;
						// Only the first entry is used. An empty group (the comment was deleted)
						// shows the server's code instead.
						if (commentInfos.isEmpty()) {
							MyDialog.ShowDialog(CommentDetailActivity.this, rootLayout,
									ExplainServerInfoUtil.parseReturncode(commentInfos.getReturnCode()));
							return;
						}
						comment = commentInfos.get(0);
						int userNo = comment.getUserno();
						String url = UserInfo.getAvatarUri(mainApp.getApiUrl(),
								userNo);

						bitmapLoader.display(headImage.getImageView(), url);
						nameView.setText(comment.getUsername());
						dateView.setText(comment.getCreatedate());
						ExpressionData.setContents(contentLayout,
										comment.getContent(),
										CommentDetailActivity.this);
						String attachments = comment.getAttachments();
						// Attachments are loaded only for a non-null, non-empty string; GetAtts
						// fills attachLayout from it.
						if (attachments != null && !attachments.equals("")) {
							new GetAtts(CommentDetailActivity.this,
									attachments, CommentDetailActivity.this,
									attachLayout).execute();
						}

						replies.clear();
						// With a reply count of 0, replyLayout keeps whatever visibility it had.
						if (comment.getChildReplyCount() != 0) {
							childReplyLayout.setVisibility(View.VISIBLE);
							CommentDetailActivity activity = CommentDetailActivity.this;
							try {
								JSONArray array = new JSONArray(
										comment.getData());
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array.getJSONObject(i);
									CommentInfo commentInfo = new CommentParser()
											.parse(jsonObject);
									replies.add(commentInfo);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							for (CommentInfo info : activity.replies) {
								// Each row is tagged with its reply id (below). On a reload, any
								// reply that already has a row is skipped, so only new replies are
								// appended and existing rows stay in place.
								if (activity.childReplyLayout
										.findViewWithTag(info.getReplyid()) != null) {
									continue;
								}
								View childView = activity.getLayoutInflater()
										.inflate(R.layout.comment_item, null);
								if (activity.isFirstChild) {
									ImageView splitLineView = ViewUtil.get(
											childView, R.id.splitline);
									splitLineView.setVisibility(View.INVISIBLE);
									activity.isFirstChild = false;
								}

								HeadImageView headImage = ViewUtil.get(
										childView, R.id.imageview1);
								headImage
										.setOverlayBackground(R.drawable.almond_head_img);
								String avatarUrl = UserInfo.getAvatarUri(
										activity.mainApp.getApiUrl(),
										info.getUserno());
								activity.bitmapLoader.display(headImage.getImageView(),
										avatarUrl);
								TextView nameTextView = ViewUtil.get(childView,
										R.id.userName);
								nameTextView.setText(info.getUsername());

								TextView dateTextView = ViewUtil.get(childView,
										R.id.time);
								dateTextView.setText(info.getCreatedate());
								ExpressionData.setContents(
										(LinearLayout) ViewUtil.get(childView,
												R.id.mContentTextView),
										info.getContent(),
										activity);

								LinearLayout linearLayout = ViewUtil.get(
										childView, R.id.comment_item_attachments);
								String childAttachments = info.getAttachments();
								if (childAttachments != null
										&& !childAttachments.equals("")) {
									linearLayout.setVisibility(View.VISIBLE);
									new GetAtts(activity,
											childAttachments, activity,
											linearLayout).execute();
								}
								childView.setTag(info.getReplyid());
								// Tapping a reply row focuses the editor and replaces the draft
								// with "@" plus that row's displayed user name and ":". The cursor
								// goes to the end, so the user can type straight after the prefix.
								childView
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View view) {
												ViewUtil.editActive(activity.producer
														.getEditText());
												TextView name = (TextView) view
														.findViewById(R.id.userName);
												activity.producer
														.setText("@"
																+ name.getText()
																+ ":");
												activity.producer
														.setEditSelection(activity.producer
																.getText()
																.length());			
											}
										});
								activity.childReplyLayout.addView(childView);
							}
							
						}
						
						// Re-enables the send button that SentCommentOnClickListener disabled
						// before posting.
						producer.setSendEnabled(true);
						// The TimerTask runs off the main thread, so it only sends message 0 to
						// the handler. The 500 ms delay lets the editor focus or prefill happen
						// after the content is laid out.
						new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
								handler.sendEmptyMessage(0);
								
							}
						}, 500);
						if (VisibleLastView) {
							// The scroll is posted to the main thread queue, so it runs after this
							// callback has finished adding rows.
							handler.post(new Runnable() {
								@Override
								public void run() {
									scrollView.fullScroll(ScrollView.FOCUS_DOWN); // 滚动到底部
								}
							});
						}
					}

					@Override
					public void onFailure() {
						showProgressDialog(0);
					}

				});
	}

	/**
	 * Replies to the comment's id from the intent, which the load fetches too.
	 */
	void sendComment(String content) {
		// Posts content as a reply of type "Pms" to replyId. On failure it re-enables send and
		// shows the server message. On success it clears the prefill state and the keyboard, then
		// reloads with a scroll to the bottom. onFinish dismisses the progress indicator either
		// way.
		mainApp.getAfinalClient().addComment(mainApp.getUserNo(),
				mainApp.getEnterpriseNo(), replyId, content, null,
				"Pms", new HttpCallBack() {

					@Override
					public void onResult(Object object, boolean failed,
							String message) {
						if (isFinishing()) {
							return;
						}
						if (failed) {
							producer.setSendEnabled(true);
							dismissProgress();
							MyDialog.ShowDialog(CommentDetailActivity.this,
									rootLayout, message);
							return;
						}
						replyUsername = null;
						fromReplyClick = "";
						inputMethodManager.hideSoftInputFromWindow(producer
								.getEditText().getWindowToken(), 0);
						resultChanged = 1;
						loadComment(true);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}

					@Override
					public void onFailure() {
						showProgressDialog(0);
					}

					@Override
					public void onStart() {
					}
				});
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the header back button (result 99 after a post, then finish), but without the
		// slide animation. It returns false once the activity is finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (resultChanged == 1) {
				setResult(99);
			}
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any of three code combinations counts as a returned attachment pick: result 200 with
		// data, request 1 with RESULT_OK, or request 0 with data. The draft text, both codes and
		// the data are forwarded to ReportCommentAddAttActivity under request 120, so its answer
		// comes back to the check below.
		if ((resultCode == 200 && data != null)
				|| (requestCode == 1 && resultCode == RESULT_OK)
				|| (requestCode ==0 && data!=null)) {
			inputMethodManager.hideSoftInputFromWindow(producer
					.getEditText().getWindowToken(), 0);
			Intent intent = new Intent(this,
					cn.oa.android.app.report.ReportCommentAddAttActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "pms");
			bundle.putInt("reportid", replyId);
			bundle.putString("sentMode", "commentDetails");
			bundle.putString("content", producer.getText());
			bundle.putInt("requestCode", requestCode);
			bundle.putInt("resultCode", resultCode);
			bundle.putParcelable("data", data);
			intent.putExtras(bundle);
			startActivityForResult(intent, 120);
		}

		// Result 110 from that screen (a reply was posted) clears the draft and reloads scrolled to
		// the bottom.
		if(requestCode == 120 && resultCode == 110){
			resultChanged = 1;
			producer.setText("");
			loadComment(true);
		}
	}
}
