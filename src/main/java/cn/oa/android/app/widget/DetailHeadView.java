/*
 * Builds the title bar for detail screens: a back area that finishes the host activity with a
 * slide, a title, a right-hand text button, a message view and a comment button with a count
 * badge. The context passed to either constructor is cast to Activity and kept, because click
 * handlers finish it and start activities for results from it. Several setters install listeners
 * on the same comment layout, so whichever of setCommentCount, setCommentInfo, setJumpTarget or
 * setCommentClickListener runs last decides what a tap does.
 */
package cn.oa.android.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.R;
import cn.oa.android.app.pms.PmsCommentListActivity;
import cn.oa.android.app.report.ReportCommentActivity;

public class DetailHeadView extends RelativeLayout {

	private RelativeLayout backLayout, commentLayout, extraLayout;
	private TextView messageView, titleView, countView, replyView, rightTextView;
	private ImageView photoView, avatarView;
	private LinearLayout infoLayout;
	private AutoCompleteTextView inputView;
	private Button submitButton;

	public DetailHeadView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.detailhead_item, this, true);
		// A context that is not an Activity fails here with a ClassCastException.
		activity = (Activity) context;
		initViews();
	}

	public DetailHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.detailhead_item, this, true);
		initViews();
	}

	private void initViews() {
		setBackgroundResource(R.drawable.detailbar_bg);
		messageView = (TextView) findViewById(R.id.message);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);

		titleView = (TextView) findViewById(R.id.detail_head_title);

		avatarView = (ImageView) findViewById(R.id.commentflag);
		commentLayout = (RelativeLayout) findViewById(R.id.commentbtn);
		countView = (TextView) findViewById(R.id.countview);
		replyView = (TextView) findViewById(R.id.replyview);
		rightTextView = (TextView) findViewById(R.id.right_textview);
		
		photoView = (ImageView) findViewById(R.id.photoview);
		infoLayout = (LinearLayout) findViewById(R.id.type_layout);
		
		replyView.setTextSize(Skin.explainTextSize);
		replyView.setText("回复");
		replyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_add_favor, 0);
		titleView.setTextSize(Skin.titleTextSize);
		titleView.setTextColor(Skin.headTextColor);
		rightTextView.setTextSize(Skin.titleTextSize);
		rightTextView.setTextColor(Skin.headTextColor);

		extraLayout = (RelativeLayout) findViewById(R.id.extraLayout);
		inputView = (AutoCompleteTextView) findViewById(R.id.send_content);
		submitButton = (Button) findViewById(R.id.btn_submit);
		// Default back action; setBackClickListener replaces it.
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
	}
	
	public static void setTypeTitle(){
		
	}

	/**
	 * The three flags are read only when the comment button is tapped for type "news";
	 * setCommentInfo sets them before the listener is installed.
	 */
	Activity activity;
	boolean canComment;
	boolean canView;
	boolean publicAll = false;

	/**
	 * The message view takes the place of the back area, which stays hidden until showBackButton.
	 */
	public final void setMessage(String msg, OnClickListener onClickLinstener) {
		messageView.setText(msg);
		messageView.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.GONE);
		messageView.setOnClickListener(onClickLinstener);
	}
	public final View getMessageView(){
		return messageView ;
	}
	public final void setMessageVisible(boolean isshow){
		if(isshow){
			messageView.setVisibility(View.VISIBLE);
		}else{
			messageView.setVisibility(View.GONE);
		}
	}
	public final void setCommentInfo(int count, final int id, final String type, boolean publicvisible, boolean isCancomment, boolean isCanview) {
		canComment = isCancomment;
		publicAll = publicvisible;
		canView = isCanview;
		setCommentCount(count, id, type);
	}

	public final ImageView getAvatarView() {
		return avatarView;
	}
	/**
	 * A count of 0 hides the badge, and any other value, negative included, is shown as text.
	 * Count, id and type are captured by the click handler, so a new count needs another call.
	 */
	public final void setCommentCount(int count, final int id, final String type) {
		final int commentCount = count;
		if (count != 0) {
			countView.setVisibility(View.VISIBLE);
			countView.setText(count+"");
		} else {
			countView.setVisibility(View.GONE);
		}
		commentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Type is compared only on a tap, so a null type fails at click time. "pms" opens
				// its own list without a type extra; every other type opens the report comment
				// screen, and "news" also passes the three permission flags.
				if (type.equals("pms")) {
					intent.setClass(activity, PmsCommentListActivity.class);
					intent.putExtra("commentCount", commentCount);
					intent.putExtra("id", id);
				} else {
					intent.setClass(activity, ReportCommentActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("type", type);
					intent.putExtra("commentCount", commentCount);
					if (type.equals("news")) {
						intent.putExtra("ispublicAll", publicAll);
						intent.putExtra("isCanComment", canComment);
						intent.putExtra("isCanView", canView);
					}

				}

				// The result returns to the host activity under request code 0x63, distinct from
				// setJumpTarget's 0x64.
				activity.startActivityForResult(intent, 0x63);
				activity.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}

	/**
	 * Extras are read as alternating key and value entries: ("id", 5, "type", "news") adds int id
	 * 5 and string type "news". An odd-length or empty list adds no extras at all, and a value
	 * that is neither Integer nor String is skipped together with its key.
	 */
	public final void setJumpTarget(final Context context,
			final Class<?> target, final Object... ex) {
		commentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, target);
				// extras are passed as key/value pairs
				if (ex != null && ex.length != 0 && ex.length % 2 == 0) {
					for (int i = 0; i < ex.length / 2; ++i) {
						if (ex[2 * i + 1] instanceof Integer) {
							Integer k = (Integer) ex[2 * i + 1];
							intent.putExtra(String.valueOf(ex[2 * i]), k);
						} else if (ex[2 * i + 1] instanceof String) {
							String k = String.valueOf(ex[2 * i + 1]);
							intent.putExtra(String.valueOf(ex[2 * i]), k);
						}
					}
				}
				// The given context only builds the intent; the start and its result go through
				// the stored activity under code 0x64.
				activity.startActivityForResult(intent, 0x64);
				activity.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}
	
	public final void setTitleText(String title) {
		titleView.setText(title);
	}

	public final void setTitleText(int resId) {
		titleView.setText(resId);
	}

	/**
	 * A plain header: no comment button.
	 */
	public final void initHeader() {
		commentLayout.setVisibility(View.GONE);
	}

	/**
	 * Only the title stays, as on a tab page.
	 */
	public final void hideButtons() {
		backLayout.setVisibility(View.GONE);
		commentLayout.setVisibility(View.GONE);
		rightTextView.setVisibility(View.GONE);
	}

	public final void showBackButton() {
		// Needed after setMessage or hideButtons, which both hide the back area.
		backLayout.setVisibility(View.VISIBLE);
	}

	public final void showRightButton() {
		rightTextView.setVisibility(View.VISIBLE);
	}

	public final void setRightButtonClickListener(OnClickListener onClickListener) {
		rightTextView.setOnClickListener(onClickListener);
	}

	public final void setReplyText(String contentString){
		replyView.setText(contentString);
	}
	public final TextView getReplyView(){
		return replyView;
	}
	public final void setReplyTextRes(int resId){
		replyView.setText(resId);
	}
	public final void setReplyTextAndIcon(int textId, int iconId){
		replyView.setText(textId);
		replyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
	}

	public final void setBackClickListener(OnClickListener onClickListener) {
		backLayout.setOnClickListener(onClickListener);
	}
	
	public final void setCommentClickListener(OnClickListener onClickListener) {
		commentLayout.setOnClickListener(onClickListener);
	}
	public final void hideCommentLayout(){
		commentLayout.setVisibility(View.GONE);
	}
	public final void showCommentLayout(){
		commentLayout.setVisibility(View.VISIBLE);
	}
	public final RelativeLayout getCommentLayout(){
		return commentLayout;
	}

	/**
	 * Removes the right-hand drawable that initViews put on the reply text.
	 */
	public final void clearReplyIcon() {
		replyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}
	
	public final void setRightTextRes(int textid){
		rightTextView.setText(textid);
	}
	public final void setRightText(String content){
		rightTextView.setText(content);
	}
	public final TextView getRightTextView(){
		return rightTextView;
	}
	
	public final void setCommentEnabled(boolean flag){
		// Disabling stops taps on the comment layout without hiding it.
		commentLayout.setEnabled(flag);
	}
	public final RelativeLayout getBackLayout(){
		return backLayout;
	}
	
	//评论框
	public final void showExtraLayout() {
		extraLayout.setVisibility(View.VISIBLE);
	}
	public final AutoCompleteTextView getInputView() {
		return inputView;
	}
	public final Button getSubmitButton() {
		return submitButton;
	}
	/**
	 * Hides the badge whatever the count; a later setCommentCount with a nonzero count shows it
	 * again.
	 */
	public final void hideCountView(){
		countView.setVisibility(View.GONE);
	}
}
