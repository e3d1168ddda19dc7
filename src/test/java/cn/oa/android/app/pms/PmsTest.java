/*
 * Drives the internal mail screens end to end under Robolectric against TestServer. Each test logs
 * a seeded user in through Session, opens the mailbox from its home tile, and works the list,
 * detail, compose, comment, label and vote screens by clicking their views. Results that a real
 * device would deliver between activities are handed back with receiveResult. The static helpers
 * build on each other: openMailbox feeds openMail, which waits for a tab's fragment and then for
 * the mail's row, and firstComment chains both to post a comment. Server answers arrive
 * asynchronously, so every step that reads loaded data first polls with Wait.waitFor. Tab 0 is
 * shown when the box opens, and the tests reach sent mail on tab 1 and drafts on tab 2.
 */
package cn.oa.android.app.pms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.background.Offline;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.report.ReportCommentAddAttActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Internal mail between the seeded users, from the 内部邮件 tile of the module grid.
 */
@RunWith(RobolectricTestRunner.class)
public class PmsTest {

	/** Logs the user in (of enterprise 1001) and opens the mailbox from its tile. */
	static PmsMessagesActivity openMailbox(String account) {
		// The cast requires the screen that Session.open brings up after login to be the home
		// screen; any other activity throws ClassCastException here.
		return openMailbox((MainActivity) Session.open(Session.login(account, TestServer.ENTERPRISE)));
	}

	/**
	 * This overload lets a test keep one home screen and open the mailbox from it more than once,
	 * as the offline test does.
	 */
	static PmsMessagesActivity openMailbox(MainActivity main) {
		Session.clickTile(Session.homeTiles(main), "内部邮件");
		return Session.open(Session.nextStarted(PmsMessagesActivity.class));
	}

	/** Waits for the box's list to show the mail and opens it. */
	static PmsDetailActivity openMail(PmsMessagesActivity box, int tab, String title) {
		// Only tabs other than 0 need selecting, because tab 0 is the one already showing.
		if (tab != 0) {
			box.selectTab(tab, 0);
		}
		// getFragment can return null until the selected tab's fragment exists, so the cast below
		// must wait for it.
		Wait.waitFor(() -> box.getFragment(tab) != null);
		PmsListFragment list = (PmsListFragment) box.getFragment(tab);
		// The fragment's list fills from the server after the fragment exists. The wait loops
		// until position finds the title, since it returns 0 or more only for a match and -1
		// otherwise.
		Wait.waitFor(() -> position(list, title) > 0);
		// The position is looked up again because the waiting lambda cannot hand its value out.
		int position = position(list, title);
		ListView view = list.listView;
		// The row view is rendered from the adapter only to serve as the click's view argument.
		// The id argument is set to the position as well.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		PmsDetailActivity detail = Session.open(Session.nextStarted(PmsDetailActivity.class));
		// Callers read pmsInfo straight away, so the helper returns only once the detail screen
		// has loaded the mail.
		Wait.waitFor(() -> detail.pmsInfo != null);
		return detail;
	}

	/** The list position of the mail (after the header row), or -1. */
	static int position(PmsListFragment list, String title) {
		// The scan is linear, and the first title that matches wins, so of two mails with the same
		// title the earlier one is opened.
		for (int i = 0; i < list.list.size(); i++) {
			if (title.equals(list.list.get(i).getTitle())) {
				// The list's row 0 is a header, so the mail at index 2 sits at list position 3.
				return i + 1;
			}
		}
		return -1;
	}

	static void clickHeadButton(DetailHeadView head) {
		// The head view's comment layout is the screen's main action: it starts a new mail in the
		// box, sends from the compose screen, opens the comments from a mail, and confirms on the
		// label screen.
		head.getCommentLayout().performClick();
	}

	/** Writes a mail to 李四 from the box's head button. */
	static SentPmsActivity compose(PmsMessagesActivity box, String title, String content) {
		clickHeadButton(box.headView);
		SentPmsActivity compose = Session.open(Session.nextStarted(SentPmsActivity.class));
		// The receiver row starts the colleague picker. Its answer is delivered by hand below,
		// with request code 100 and the picked name and user number in the "executives" and
		// "usernostr" extras.
		compose.receiverItem.performClick();
		Intent picker = Session.nextStarted(ColleagueBaseActivity.class);
		shadowOf(compose).receiveResult(picker, 100,
				new Intent().putExtra("executives", "李四").putExtra("usernostr", String.valueOf(TestServer.LISI_NO)));
		// The mail is only filled in here; the caller decides whether to send it with the head
		// button.
		compose.titleItem.getEditText().setText(title);
		compose.contentEdit.setText(content);
		return compose;
	}

	/** Opens the mail's comments from its head button and posts the first comment there. */
	static PmsCommentListActivity firstComment(String account, String subject, String text) {
		return firstComment(account, 0, subject, text);
	}

	static PmsCommentListActivity firstComment(String account, int tab, String subject, String text) {
		PmsDetailActivity detail = openMail(openMailbox(account), tab, subject);
		clickHeadButton(detail.headView);
		PmsCommentListActivity comments = Session.open(Session.nextStarted(PmsCommentListActivity.class));
		// The comment list is ready for input only once its adapter is set.
		Wait.waitFor(() -> comments.adapter != null);
		comments.commentProducer.setText(text);
		comments.findViewById(R.id.comment_send).performClick();
		// The wait looks for exactly one comment. A mail that already had comments would never
		// reach that count, and the wait would run until it timed out.
		Wait.waitFor(() -> comments.comments.size() == 1);
		return comments;
	}

	@Test
	public void mailSentByOneUserIsReadByTheOther() {
		SentPmsActivity compose = compose(openMailbox(TestServer.ZHANGSAN), "周五例会", "下午三点在大会议室");
		// The compose screen finishes as soon as the send is clicked. The upload itself runs as a
		// TaskService task, which is why the queue is drained next.
		clickHeadButton(compose.headView);
		assertTrue(compose.isFinishing());
		// The receiving user opens the mailbox only after the task count reaches zero; otherwise
		// the mail might not be on the server yet.
		Wait.waitFor(() -> TaskService.getDownloadManager(compose, compose.app).getTaskCount() == 0);

		PmsDetailActivity detail = openMail(openMailbox(TestServer.LISI), 0, "周五例会");
		assertEquals("周五例会", detail.titleView.getText().toString());
		// The body is checked with contains rather than equals, so other text in the same view
		// does not fail the test.
		assertTrue(detail.contentView.getTitleView().getText().toString().contains("下午三点在大会议室"));
		assertEquals("张三", detail.pmsInfo.getUsername());
	}

	@Test
	public void mailQueuedWhileTheServerIsUnreachableIsListedFirstInTheOutbox() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN, TestServer.ENTERPRISE));
		SentPmsActivity compose = compose(openMailbox(main), "离线邮件", "服务器恢复后再发");
		// The send click runs inside Offline.submit, which the test name ties to the server being
		// unreachable.
		Offline.submit(() -> clickHeadButton(compose.headView));

		// The mailbox is reopened from the same home screen, so the sender's session is unchanged
		// when the sent tab is checked.
		PmsMessagesActivity box = openMailbox(main);
		box.selectTab(1, 0);
		Wait.waitFor(() -> box.getFragment(1) != null);
		// The check receives the sent tab's ListView, the mail's title and the row's date view id.
		Offline.waitingRowOpensBackgroundTasks(((PmsListFragment) box.getFragment(1)).listView, "离线邮件", R.id.itemDate);
	}

	@Test
	public void mailWithoutReceiverIsNotSent() {
		PmsMessagesActivity box = openMailbox(TestServer.ZHANGSAN);
		clickHeadButton(box.headView);
		SentPmsActivity compose = Session.open(Session.nextStarted(SentPmsActivity.class));
		compose.titleItem.getEditText().setText("没有收件人");
		compose.contentEdit.setText("正文");
		// With no receiver picked, the send shows a toast instead and leaves the compose screen
		// open.
		clickHeadButton(compose.headView);
		assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());
		assertFalse(compose.isFinishing());
	}

	@Test
	public void draftIsSavedThenEditedAndSent() {
		PmsMessagesActivity box = openMailbox(TestServer.ZHANGSAN);
		clickHeadButton(box.headView);
		Intent started = Session.nextStarted(SentPmsActivity.class);
		SentPmsActivity compose = Session.open(started);
		compose.titleItem.getEditText().setText("季度计划草稿");
		compose.contentEdit.setText("初稿");
		// Going back from a filled-in compose screen raises a dialog. Its positive button makes
		// the screen finish with result code 999.
		compose.headView.getBackLayout().performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(compose::isFinishing);
		assertEquals(999, shadowOf(compose).getResultCode());
		// Robolectric does not pass results between activities on its own, so the mailbox is given
		// the 999 result explicitly before the drafts tab is read.
		shadowOf(box).receiveResult(started, 999, null);

		PmsDetailActivity draft = openMail(box, 2, "季度计划草稿");
		((ViewGroup) draft.findViewById(R.id.detail_layout_new_topic)).getChildAt(1).performClick();
		// The edit screen is started by clicking the second child of the detail's
		// detail_layout_new_topic group, and it opens filled with the draft's title and body.
		SentPmsActivity edit = Session.open(Session.nextStarted(SentPmsActivity.class));
		assertEquals("季度计划草稿", edit.titleItem.getContentText());
		assertEquals("初稿", edit.contentEdit.getText().toString());
		// The draft was saved without a receiver, so one is picked before sending, in the same way
		// compose does it.
		edit.receiverItem.performClick();
		shadowOf(edit).receiveResult(Session.nextStarted(ColleagueBaseActivity.class), 100,
				new Intent().putExtra("executives", "王五").putExtra("usernostr", String.valueOf(TestServer.WANGWU_NO)));
		clickHeadButton(edit.headView);
		Wait.waitFor(() -> TaskService.getDownloadManager(edit, edit.app).getTaskCount() == 0);

		PmsListFragment drafts = (PmsListFragment) box.getFragment(2);
		// The drafts tab does not reload itself, so onRefresh is called. The wait then ends once
		// the sent draft's title is gone from that tab, after which it must appear on tab 1.
		drafts.onRefresh();
		Wait.waitFor(() -> position(drafts, "季度计划草稿") < 0);
		openMail(box, 1, "季度计划草稿");
	}

	@Test
	public void receiverLabelsTheMail() {
		PmsDetailActivity detail = openMail(openMailbox(TestServer.ZHANGSAN), 0, "季度报表请查收");
		// The detail's add button opens morePanel. In the received box its first item starts the
		// label screen.
		detail.findViewById(R.id.detail_add_root_topic).performClick();
		detail.morePanel.findViewById(R.id.first_item_textview).performClick();
		Intent started = Session.nextStarted(LabelManageActivity.class);
		LabelManageActivity labels = Session.open(started);
		// Three labels are expected from the server before one can be picked.
		Wait.waitFor(() -> labels.labels.size() == 3);
		ListView list = (ListView) labels.findViewById(R.id.label_list);
		// Unlike the mail list, the label list has no header row, so position 0 is the first
		// label.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		clickHeadButton((DetailHeadView) labels.findViewById(R.id.pms_sendmail_head));
		Wait.waitFor(labels::isFinishing);
		assertEquals(10086, shadowOf(labels).getResultCode());

		// Delivering the 10086 result makes the detail reload the mail. The wait then checks for
		// the new label text and one view in labelLayout.
		shadowOf(detail).receiveResult(started, 10086, null);
		Wait.waitFor(() -> detail.pmsInfo.getLabel().contains("重要"));
		assertEquals(1, detail.labelLayout.getChildCount());
	}

	@Test
	public void receiverCommentsAndRepliesToAComment() {
		PmsCommentListActivity comments = firstComment(TestServer.LISI, "关于周末团建的通知", "我报名参加");
		assertEquals("我报名参加", comments.comments.get(0).getContent());
		// commentCount is checked alongside the list, so the counter has to follow the post as
		// well.
		assertEquals(1, comments.commentCount);

		// Clicking the comment opens its reply screen. The reply is posted only after that screen
		// has loaded the comment.
		comments.listView.performItemClick(comments.listView.getAdapter().getView(0, null, comments.listView), 0, 0);
		CommentDetailActivity reply = Session.open(Session.nextStarted(CommentDetailActivity.class));
		Wait.waitFor(() -> reply.comment != null);
		reply.producer.setText("同去");
		reply.findViewById(R.id.comment_send).performClick();
		Wait.waitFor(() -> reply.replies.size() == 1);
		assertEquals("同去", reply.replies.get(0).getContent());
	}

	@Test
	public void replyPostedWithAPhotoTellsTheCommentListToReload() {
		PmsCommentListActivity comments = firstComment(TestServer.ZHANGSAN, 1, "出差申请已批准", "已安排");
		comments.listView.performItemClick(comments.listView.getAdapter().getView(0, null, comments.listView), 0, 0);
		CommentDetailActivity reply = Session.open(Session.nextStarted(CommentDetailActivity.class));
		// The photo button shows a chooser dialog. Item 0 starts an activity whose RESULT_OK
		// answer carries a 4 by 4 bitmap in "data".
		reply.findViewById(R.id.comment_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(reply).receiveResult(shadowOf(reply).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		// The app next starts ReportCommentAddAttActivity, which is answered with code 110 and an
		// empty intent.
		shadowOf(reply).receiveResult(Session.nextStarted(ReportCommentAddAttActivity.class), 110, new Intent());
		// After that round, the back key makes the reply screen finish with result code 99, the
		// value the test checks.
		reply.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(99, shadowOf(reply).getResultCode());
	}

	@Test
	public void commentIsNotSentWhenItsFileCouldNotBeUploaded() throws Exception {
		Session.login(TestServer.LISI, TestServer.ENTERPRISE);
		MainApp app = Session.app();
		// The comment screen is opened directly with "id" set to 1 instead of being reached
		// through a mail.
		SentCommentActivity comment = Session.open(new Intent(app, SentCommentActivity.class).putExtra("id", 1));
		File file = new File(app.getFilesDir(), "地点.txt");
		Files.write(file.toPath(), "爬山".getBytes("UTF-8"));
		comment.findViewById(R.id.file).performClick();
		// The file picker's answer is given with code 200 and the file's name and path, pointing
		// at the file just written.
		shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivityForResult().intent, 200,
				new Intent().putExtra("filename", file.getName()).putExtra("filepath", file.getPath()));
		comment.contentEdit.setText("见附件");
		// the server can't be reached while the file goes up, and can again when the comment would go
		String api = Offline.cutOff();
		comment.sendButton.performClick();
		// The loop polls every 10 ms for at most 1000 rounds, about 10 seconds, and stops early
		// once attachmentIds reads "0".
		for (int i = 0; i < 1000 && !"0".equals(comment.attachmentIds); i++) {
			Thread.sleep(10);
		}
		// The server comes back before the comment would be posted, so what stops the post is the
		// failed upload and not the connection.
		Offline.bringBack(api);
		// Once the progress dialog closes, the screen staying open shows that the comment was not
		// sent.
		Wait.waitFor(() -> !comment.sendProgress.isShowing());
		assertFalse(comment.isFinishing());
	}

	@Test
	public void commentDeletedMeanwhileOpensToTheServersMessage() {
		PmsCommentListActivity comments = firstComment(TestServer.ZHANGSAN, 1, "出差申请已批准", "稍后删除");
		// Its author deletes it on another device.
		boolean[] deleted = { false };
		comments.mainApp.getAfinalClient().deleteComment(TestServer.ZHANGSAN_NO, TestServer.ENTERPRISE,
				comments.comments.get(0).getReplyid(), new HttpCallBack() {
					public void onResult(Object res, boolean failed, String msg) {
						// The flag is set only for a successful delete. On failure, or when
						// onFailure is called, it stays false and the wait below times out.
						deleted[0] = !failed;
					}

					public void onFailure() {
					}
				});
		Wait.waitFor(() -> deleted[0]);
		comments.listView.performItemClick(comments.listView.getAdapter().getView(0, null, comments.listView), 0, 0);
		CommentDetailActivity reply = Session.open(Session.nextStarted(CommentDetailActivity.class));
		// The reply screen must show the server's deleted-data message for the comment that is
		// gone.
		Session.waitForText(reply, "您查看的数据已被删除!");
		reply.producer.setText("还在吗");
		// No assertion follows the send, so the test passes as long as sending on the deleted
		// comment throws nothing.
		reply.findViewById(R.id.comment_send).performClick();
	}

	@Test
	public void commentWithAnUnclosedBigExpressionMarkerShowsAsText() {
		// The text ends in a "[//" marker that is never closed.
		PmsCommentListActivity comments = firstComment(TestServer.ZHANGSAN, "季度报表请查收", "收到[//zan");
		View row = comments.listView.getAdapter().getView(0, null, comments.listView);
		ViewGroup content = (ViewGroup) row.findViewById(R.id.comment_content_layout);
		// Each piece is shown in its own TextView with one space appended: first the text before
		// the marker, then the marker itself as plain text.
		assertEquals("收到 ", ((TextView) content.getChildAt(0)).getText().toString());
		assertEquals("[//zan ", ((TextView) content.getChildAt(1)).getText().toString());
	}

	@Test
	public void receiverDeletesTheMail() {
		PmsMessagesActivity box = openMailbox(TestServer.WANGWU);
		PmsDetailActivity detail = openMail(box, 0, "出差申请已批准");
		detail.findViewById(R.id.detail_add_root_topic).performClick();
		// For a received mail, the panel's focus item raises the delete confirmation.
		detail.morePanel.findViewById(R.id.focus_item_textview).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(detail::isFinishing);
		// Confirming makes the detail finish with result code 199.
		assertEquals(199, shadowOf(detail).getResultCode());

		PmsListFragment list = (PmsListFragment) box.getFragment(0);
		list.onRefresh();
		// Requiring a non-empty list stops the wait from passing on a list that is only empty
		// because it is still reloading.
		Wait.waitFor(() -> position(list, "出差申请已批准") < 0 && list.list.size() > 0);
	}

	@Test
	public void mailAlreadyReadCannotBeRecalled() {
		PmsDetailActivity detail = openMail(openMailbox(TestServer.ZHANGSAN), 1, "出差申请已批准");
		detail.findViewById(R.id.detail_add_root_topic).performClick();
		// On the sent tab, the first panel item asks to recall the mail. Since the mail has been
		// read, a dialog refuses and the detail stays open.
		detail.morePanel.findViewById(R.id.first_item_textview).performClick();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.pms_recall_error_light),
				shadowOf(refused).getMessage().toString());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void receiverVotesOnTheMailsCard() {
		PmsDetailActivity detail = openMail(openMailbox(TestServer.LISI), 0, "关于周末团建的通知");
		// The card container is awaited with three children. The vote card is read from child 0.
		Wait.waitFor(() -> detail.cardContainer.getChildCount() == 3);
		// The radio button of the second option, index 1, is clicked before the card's submit
		// button.
		option(detail, 1).findViewById(R.id.rdb_vote_item).performClick();
		detail.cardContainer.getChildAt(0).findViewById(R.id.btn_vote_submit).performClick();
		Wait.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// The card is reloaded with the tally: the one vote cast went to the second option.
		Wait.waitFor(() -> "(100%)".equals(((TextView) option(detail, 1).findViewById(R.id.tv_vote_result)).getText()
				.toString()));
	}

	/** The vote card's option row. */
	static View option(PmsDetailActivity detail, int index) {
		// The rows come from the vote container inside the first card, so index 1 is the card's
		// second option.
		return ((ViewGroup) detail.cardContainer.getChildAt(0).findViewById(R.id.ll_card_vote_container)).getChildAt(index);
	}
}
