/*
 * Shows and edits the comments of one item, named by the "id" and "type" extras. onCreate reads
 * the extras, decides whether the input bar is shown, wires the header, input and text watcher,
 * and starts loadComments, whose callback installs the adapter. Sending, retrying and deleting go
 * through helper classes that share this activity's fields, adapter and touch position. Both back
 * paths return result 99 with the current comment count. Attachment replies pass through
 * ReportCommentAddAttActivity and reload the list on return.
 */
package cn.oa.android.app.report;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.LoadFileFromIntenet;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.CommentProducer;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.RelativeLayoutDetectsSoftKeyboard;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import net.tsz.afinal.FinalBitmap;

public class ReportCommentActivity extends BaseTransparetActivity implements RelativeLayoutDetectsSoftKeyboard.Listener {
	
	private RelativeLayout rootLayout;
	// Records where the comment bubble was touched, so the delete menu can pop up there
	View.OnTouchListener touchListener = new ReportCommentActivity$1(this);
	/**
	 * The delete menu last opened; ReportCommentActivity$4 dismisses it before asking for
	 * confirmation.
	 */
	PopupWindow deletePopup;
	/**
	 * Screen position of the last touch on a bubble, in pixels, x then y.
	 */
	int[] touchLocation = new int[2];
	MainApp app;
	FinalBitmap bitmapLoader;
	
	int reportId;
	ListView commentList;
	ReportCommentActivity$CommentAdapter adapter;
	private DetailHeadView headView;
	RelativeLayout emptyView;
	
	CommentProducer commentProducer;
	
	private boolean canComment, canView;
	private int commentMode;
	
	private LoadFileFromIntenet fileLoader;
	
	/**
	 * Count returned to the caller: it starts from the "commentCount" extra, grows on each
	 * successful send and is replaced by the adapter's size on exit.
	 */
	int commentCount;
	
	String type;
	
	LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.comment_list);
		
		inflater = getLayoutInflater();
		
		app = (MainApp) getApplication();
		bitmapLoader = FinalBitmap.create(this);
		Intent preIntent = getIntent();
		reportId = preIntent.getIntExtra("id", 0);
		type = preIntent.getStringExtra("type");
		commentCount = getIntent().getIntExtra("commentCount", 0);
		
		rootLayout = (RelativeLayout) findViewById(R.id.popup_layout); 
		rootLayout.setBackgroundColor(Skin.backgroundColor);
		((RelativeLayoutDetectsSoftKeyboard)rootLayout).setListener(this);
		
		headView = (DetailHeadView) findViewById(R.id.detail_head_bar);
		headView.hideCommentLayout();
		headView.setBackClickListener(new ReportCommentActivity$2(this));

		commentProducer = new ReportCommentActivity$CommentProducerForReport(this, this, (RelativeLayout) findViewById(R.id.comment_bar_root));
		
		// Input bar visibility is decided in order, and the last step that applies wins. A
		// "comment" mode other than 1 hides the bar, view permission without "ispublicAll" shows
		// it again, and "isCanComment" false hides it. With comment 0, isCanView true, ispublicAll
		// false and no isCanComment, the bar is shown.
		if (preIntent.hasExtra("comment")) {
			commentMode = preIntent.getIntExtra("comment", 0);
			if (commentMode != 1) {
				commentProducer.setVisibility(View.GONE);
			}
		} else {
			// Without the extra, mode 1 is used; the mode is also sent with every list request.
			commentMode = 1;
		}
		if (preIntent.hasExtra("isCanView")) {
			canView = preIntent.getBooleanExtra("isCanView", false);
			if (!preIntent.getBooleanExtra("ispublicAll", false)) {
				if (canView) {
					commentProducer.setVisibility(View.VISIBLE);
				}
			}
		}
		if (preIntent.hasExtra("isCanComment")) {
			canComment = preIntent.getBooleanExtra("isCanComment", true);
			if (!canComment) {
				commentProducer.setVisibility(View.GONE);
			}
		}
		
		// The header title depends on type, and "news" and "activity" share one title.
		if (type.equals("meeting")) {
			headView.setRightTextRes(R.string.comment_title_meeting);
		} else if (type.equals("news") || type.equals("activity")) {
			headView.setRightTextRes(R.string.comment_title_reply);
		} else {
			headView.setRightTextRes(R.string.comment_title_default);
		}
		
		emptyView = (RelativeLayout) findViewById(R.id.comment_empty);

		commentList = (ListView) findViewById(R.id.list_view);
		loadComments();
		
		commentProducer.setSendClickListener(new ReportCommentActivity$SentButtonOnClickListener(this));
		commentProducer.getEditText().addTextChangedListener(new ReportCommentActivity$EditChangedListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
		
		// A loader of download type 1 has its file deleted and its notification cancelled when the
		// screen comes back.
		if (fileLoader != null && fileLoader.getDownloadType() == 1) {
			fileLoader.deleteFile();
			fileLoader.cancelNotification();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}


	private void loadComments() {
		app.getAfinalClient().getCommentList(app.getUserNo(), app.getEnterpriseNo(), type, reportId, commentMode, 
				new ReportCommentActivity$3(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the header back button: result 99 with the count, then a slide-out animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (adapter != null) {
				commentCount = adapter.getCount();
			}
			intent.putExtra("commentcount", commentCount);
			setResult(99, intent);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Three result pairs start ReportCommentAddAttActivity with the typed text, the original
		// codes and the returned data: 200 with 200, 1 with RESULT_OK, or any request answered
		// with 101.
		if ((requestCode == 200 && resultCode == 200) || (requestCode == 1 && resultCode == RESULT_OK)
				|| resultCode == 101) {
			Intent attIntent = new Intent(this, ReportCommentAddAttActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", type);
			bundle.putInt("reportid", reportId);
			bundle.putInt("commentCount", commentCount);
			bundle.putString("content", commentProducer.getText());
			bundle.putInt("requestCode", requestCode);
			bundle.putInt("resultCode", resultCode);
			bundle.putParcelable("data", data);
			attIntent.putExtras(bundle);
			startActivityForResult(attIntent, 120);
		}
		// Result 110 from request 120 means that screen sent the comment: the input is cleared,
		// its count is taken, and the list is reloaded from the server.
		if (requestCode == 120 && resultCode == 110) {
			emptyView.setVisibility(View.GONE);
			commentProducer.setText("");
			commentCount = data.getIntExtra("commentCount", commentCount);
			loadComments();
		}
	}

	@Override
	public final void onSoftKeyboardChanged() {
	}
	
	public final void showCommentMenu(View sourceView, final int position) {
		View contentView=View.inflate(this, R.layout.comment_delete_popup, null);
		// The popup is a square with popWidth on each side, drawn up and to the left of the touch
		// by the two offsets.
		int popWidth = getResources().getDimensionPixelSize(R.dimen.comment_popup_size);
		int xOffset = getResources().getDimensionPixelSize(R.dimen.comment_popup_x);
		int yOffset = getResources().getDimensionPixelSize(R.dimen.comment_popup_y);
		deletePopup = new PopupWindow(contentView, popWidth, popWidth);
		deletePopup.setOutsideTouchable(true);
		// An outside-touchable popup needs a background drawable to close on taps outside it.
		deletePopup.setBackgroundDrawable(new BitmapDrawable());
		deletePopup.setAnimationStyle(R.style.comment_popup_anim);
		contentView.setOnClickListener(new ReportCommentActivity$4(this, position));
		// With a touch at (130, 420) and offsets of 40 and 90, the popup's corner lands at (90,
		// 330).
		deletePopup.showAtLocation(sourceView, Gravity.NO_GRAVITY,
				touchLocation[0] - xOffset, touchLocation[1] - yOffset);
	}

	static void deleteComment(ReportCommentActivity activity, int position) {
		// Deletion goes by reply id, which SentCommentTask$1 sets on a newly sent row only once
		// the server accepts it.
		activity.app.getAfinalClient().deleteComment(activity.app.getUserNo(), activity.app.getEnterpriseNo(),
				activity.adapter.getComment(position).getReplyid(),
				new ReportCommentActivity$5(activity, position));
	}
}
