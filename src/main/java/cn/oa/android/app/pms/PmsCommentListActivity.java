/*
 * Screen that lists the comments on one item, identified by the intent's "id" extra, and lets the
 * user post new ones. onCreate wires the header, input bar and list, then calls loadComments; each
 * successful response replaces the comments group and the adapter. Sending goes through
 * sendComment, whose success handler reloads the list. Detail and attachment screens are opened
 * for results, and onActivityResult reloads or forwards to the attachment composer depending on
 * the codes. Both back paths return result 99 with the current comment count.
 */
package cn.oa.android.app.pms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.types.CommentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.LoadFileFromIntenet;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.report.ReportCommentAddAttActivity;
import cn.oa.android.app.widget.CommentProducer;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyCommentItemLay;
import cn.oa.android.app.widget.RelativeLayoutDetectsSoftKeyboard;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PmsCommentListActivity extends BaseTransparetActivity implements AdapterView.OnItemClickListener,
		RelativeLayoutDetectsSoftKeyboard.Listener {

	/**
	 * Self reference set in onCreate; the helper listeners start activities through it.
	 */
	Activity activity;
	InputMethodManager inputMethodManager ;
	private DetailHeadView headView;
	CommentProducer commentProducer;
	private RelativeLayout rootLayout;
	/**
	 * Item id from the "id" extra, 0 when absent, sent with every list and add request.
	 */
	int reportId;
	MainApp mainApp;
	/**
	 * Replaced, not refilled, by each successful reload; the adapter reads this field directly.
	 */
	Group<CommentInfo> comments = new Group<CommentInfo>();
	ListView listView;
	PmsCommentListActivity$MyAdapter adapter;
	FinalBitmap bitmapLoader ;
	private LoadFileFromIntenet fileLoader;
	/**
	 * Count returned to the caller under "commentcount"; it goes up by one on each successful send
	 * and is overwritten by the composer's result.
	 */
	int commentCount;
	/**
	 * Passed as the reply target of every new comment.
	 */
	String replyTarget = "";
	RelativeLayout emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The analytics probe is called only above API level 7, here and in onResume and onPause.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.report_comment);
		mainApp = (MainApp) getApplication();
		bitmapLoader = FinalBitmap.create(this);
		activity = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		reportId = getIntent().getIntExtra("id", 0);
		commentCount = getIntent().getIntExtra("commentCount", 0);

		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		((RelativeLayoutDetectsSoftKeyboard)rootLayout).setListener(this);
		rootLayout.setBackgroundColor(Skin.detailBackgroundColor);
		headView = (DetailHeadView) findViewById(R.id.headView);
		// The header's comment button becomes a refresh button that reloads the list.
		headView.setReplyText("刷新");
		headView.clearReplyIcon();
		headView.setCommentClickListener(new PmsCommentListActivity$1(this));

		headView.setBackClickListener(new PmsCommentListActivity$2(this));

		commentProducer = new PmsCommentListActivity$CommentProducerForPms(this,(Activity)this,
				(RelativeLayout) findViewById(R.id.mainLay));
		commentProducer.setRootBackground(Skin.commentBarBackground);
		// Caps typed comments at 2000 characters.
		commentProducer
				.getEditText()
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2000) });
		commentProducer.setSendClickListener(new PmsCommentListActivity$SentCommentOnClickListener(this));
		commentProducer.getEditText().addTextChangedListener(new PmsCommentListActivity$EditChangedListener(this));
		headView.setRightTextRes(R.string.pms_title_comments);
		emptyView = (RelativeLayout)findViewById(R.id.emptyViewId);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// First load; each successful load also re-enables sending.
		loadComments();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
		// A loader with download type 1 has its file deleted and its notification cancelled each
		// time the screen resumes.
		if (fileLoader != null && fileLoader.getDownloadType() == 1) {
			fileLoader.deleteFile();
			fileLoader.cancelNotification();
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
	 * Fetches the whole reply list for reportId with the current user and enterprise numbers; the
	 * PmsCommentListActivity$3 callback handles the response.
	 */
	final void loadComments() {
		mainApp.getAfinalClient().getReplayList(mainApp.getUserNo(),
				mainApp.getEnterpriseNo(), reportId,
				new PmsCommentListActivity$3(this));
	}

	/**
	 * Fills a comment's reply previews from its JSON data string, with the child count choosing
	 * the layout: 1 shows one row, 2 shows two rows with a divider, and any other count shows the
	 * first and last array entries plus a "view all" row. For example, 5 replies show entries 0
	 * and 4 and the count 5. A parse failure is only logged.
	 */
	public final void bindReplies(CommentInfo comment,
			MyCommentItemLay firstReply, MyCommentItemLay secondReply , RelativeLayout moreLayout,
			TextView replyDivider,TextView replyCountText) {
		int childReplyCount = comment.getChildReplyCount();
		String replies = comment.getData();

		try {
			JSONArray json = new JSONArray(replies);
			firstReply.setVisibility(View.VISIBLE);
			if(childReplyCount == 1){
				moreLayout.setVisibility(View.GONE);
				replyDivider.setVisibility(View.GONE);
				secondReply.setVisibility(View.GONE);
				bindReply(json.getJSONObject(0),firstReply,comment);
			}else if(childReplyCount == 2){
				secondReply.setVisibility(View.VISIBLE);
				moreLayout.setVisibility(View.GONE);
				replyDivider.setVisibility(View.VISIBLE);
				bindReply(json.getJSONObject(0),firstReply,comment);
				bindReply(json.getJSONObject(1),secondReply,comment);
			}else{
				moreLayout.setVisibility(View.VISIBLE);
				secondReply.setVisibility(View.VISIBLE);
				replyDivider.setVisibility(View.VISIBLE);
				moreLayout.setOnClickListener(new PmsCommentListActivity$4(this, comment));
				bindReply(json.getJSONObject(0),firstReply,comment);
				bindReply(json.getJSONObject(json.length()-1),secondReply,comment);
				replyCountText.setText("查看全部 "+childReplyCount+" 条信息");
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Binds one reply object to a preview row from its userno, username, createdate and content
	 * keys, makes the row click open the detail screen for the parent comment, and loads
	 * attachments into the row's reply layout. A missing key throws JSONException, which is logged
	 * and stops binding at that point.
	 */
	private void bindReply(JSONObject reply, MyCommentItemLay view,CommentInfo comment){
		String name;
		int userno;
		String date;
		try {
			userno = reply.getInt("userno");
			name = reply.getString("username");
			date = reply.getString("createdate");
			view.setOnClickListener(new PmsCommentListActivity$5(this, name, comment));
			String avaUri = UserInfo.getAvatarUri(mainApp.getApiUrl(), userno);
			bitmapLoader.display(view.getHeadImage(), avaUri);
			view.setTitle(name);
			view.setBody(date);
			view.setContent(reply.getString("content"));
			if (reply.getString("attachments") != null) {
				new PmsCommentListActivity$GetAtts(this, reply.getString("attachments"), this, view.getReplyLayout())
						.execute();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the header back button: result 99 with the count, then
		// finish with the right-slide animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("commentcount", commentCount);
			setResult(99, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared by the send button and the expression picker; it posts the content for reportId with
	 * type "pms" and the current replyTarget, and PmsCommentListActivity$6 handles the answer.
	 */
	static void sendComment(PmsCommentListActivity activity, String content) {
		activity.mainApp.getAfinalClient().addComment(activity.mainApp.getUserNo(),
				activity.mainApp.getEnterpriseNo(), activity.reportId, content,
				activity.replyTarget, "pms", new PmsCommentListActivity$6(activity));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen that finishes with result 99 causes a reload, whatever the request
		// code.
		if(resultCode==99){
			loadComments();
		}
		// These code combinations hide the keyboard and open ReportCommentAddAttActivity under
		// request code 120, passing the draft text, the count and the original request code,
		// result code and data.
		if ((resultCode == 200 && data != null)
				|| (requestCode == 1 && resultCode == RESULT_OK)
				|| (requestCode == 0 && data != null)) {
			inputMethodManager.hideSoftInputFromWindow(commentProducer
					.getEditText().getWindowToken(), 0);
			Intent intent = new Intent(PmsCommentListActivity.this,
					ReportCommentAddAttActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "pms");
			bundle.putInt("reportid", reportId);
			bundle.putInt("commentCount", commentCount);
			bundle.putString("content", commentProducer.getText());
			bundle.putInt("requestCode", requestCode);
			bundle.putInt("resultCode", resultCode);
			bundle.putParcelable("data", data);

			intent.putExtras(bundle);
			startActivityForResult(intent, 120);
		}
		// On result 110 from the composer, the draft is cleared, the returned count is taken (the
		// old one is kept when the extra is absent) and the list reloads.
		if (requestCode == 120 && resultCode == 110) {
			emptyView.setVisibility(View.GONE);
			commentProducer.setText("");
			commentCount = data.getIntExtra("commentCount", commentCount);
			loadComments();
		}
	}

	/**
	 * A row tap opens the detail screen for that comment with request code 100; position indexes
	 * comments directly, the same group the adapter reads.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, CommentDetailActivity.class);
		intent.putExtra("replyid", comments.get(position).getReplyid());
		intent.putExtra("PmsID", reportId);
		activity.startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	public final void onSoftKeyboardChanged() {
	}

}
