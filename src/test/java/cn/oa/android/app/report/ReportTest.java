/*
 * Drives the report module end to end under Robolectric against TestServer: each test logs in,
 * opens the module through its home tile, then walks the list, editor, detail and comment screens
 * by clicking views and feeding results to started activities by hand. The static helpers chain:
 * openReports yields the list activity, write opens the editor from the list's head button, toLisi
 * answers the colleague picker, open polls a tab's fragment for a titled row and opens its detail,
 * and comments opens a detail's thread. Sends go through the background task queue, so tests wait
 * for its task count to reach zero before another account reads the server.
 */
package cn.oa.android.app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.background.Offline;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Reports between the seeded users, from the 工作总结 tile of the module grid, and their comment threads.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	/**
	 * Logs the account in under TestServer.ENTERPRISE, opens the main activity and delegates to
	 * the overload below.
	 */
	static ReportActivity openReports(String account) {
		return openReports((MainActivity) Session.open(Session.login(account, TestServer.ENTERPRISE)));
	}

	/**
	 * Takes an already open main activity, so one session can open the module twice, as the
	 * offline test does to keep its queued report.
	 */
	static ReportActivity openReports(MainActivity main) {
		Session.clickTile(Session.homeTiles(main), "工作总结");
		return Session.open(Session.nextStarted(ReportActivity.class));
	}

	/**
	 * The list's head comment layout serves as the new-report button, and the title is set
	 * straight on the editor field. An empty title is accepted here, which the validation test
	 * relies on.
	 */
	static NewReportActivity write(ReportActivity reports, String title) {
		reports.headView.getCommentLayout().performClick();
		NewReportActivity editor = Session.open(Session.nextStarted(NewReportActivity.class));
		editor.titleItem.setContentText(title);
		return editor;
	}

	static void toLisi(NewReportActivity editor) {
		// Clicking the receivers field starts the colleague picker; no picker UI runs, so its
		// answer is fed back with the extras the editor reads: the display name under executives
		// and the user number, as a string, under usernostr.
		editor.findViewById(R.id.toUsers).performClick();
		shadowOf(editor).receiveResult(Session.nextStarted(ColleagueBaseActivity.class), 100,
				new Intent().putExtra("executives", "李四").putExtra("usernostr", String.valueOf(TestServer.LISI_NO)));
	}

	/**
	 * Tests pass tab 0 for the author's own reports and tab 1 for reports received.
	 */
	static ReportDetailActivity open(ReportActivity reports, int tab, String title) {
		reports.selectTab(tab, 0);
		// The fragment and its adapter appear asynchronously after the tab switch, so both must
		// exist before the cast and the reload below.
		Wait.waitFor(() -> reports.getFragment(tab) != null && ((MyReportFragment) reports.getFragment(tab)).adapter != null);
		MyReportFragment list = (MyReportFragment) reports.getFragment(tab);
		// Triggers a reload so reports sent moments ago from another session are fetched.
		list.onPageSelected(0);
		// position gives -1 while the title is absent, so a positive value means the row has
		// loaded.
		Wait.waitFor(() -> position(list, title) > 0);
		int position = position(list, title);
		ListView view = list.listView;
		// The row view is built through the adapter so the item listener gets a real row; the
		// position serves as both index and id.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		ReportDetailActivity detail = Session.open(Session.nextStarted(ReportDetailActivity.class));
		// morePanel is only set once the detail has loaded, so its menu and report fields are
		// usable after this wait.
		Wait.waitFor(() -> detail.morePanel != null);
		return detail;
	}

	/**
	 * Returns the ListView position of the first item with the title, one past its index in items
	 * to skip the row ahead of them: a match at index 2 gives 3. Returns -1 when no item matches,
	 * including when items is empty.
	 */
	static int position(MyReportFragment list, String title) {
		for (int i = 0; i < list.items.size(); i++) {
			if (title.equals(list.items.get(i).getTitle())) {
				return i + 1;
			}
		}
		return -1;
	}

	@Test
	public void reportWithoutTitleOrReceiverIsNotSent() {
		// The title is left empty, so the first attempt must fail on the title check before the
		// receiver check is reached.
		NewReportActivity editor = write(openReports(TestServer.ZHANGSAN), "");
		editor.headView.getCommentLayout().performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		editor.titleItem.setContentText("没有汇报对象");
		editor.headView.getCommentLayout().performClick();
		assertEquals("请选择汇报对象", ShadowToast.getTextOfLatestToast());
		// Neither rejected attempt closes the editor.
		assertFalse(editor.isFinishing());
	}

	@Test
	public void reportReachesItsReaderAndIsDeletedByItsAuthor() {
		NewReportActivity editor = write(openReports(TestServer.ZHANGSAN), "五月工作总结");
		toLisi(editor);
		editor.headView.getCommentLayout().performClick();
		// A valid send closes the editor at once; delivery to the server happens in the background
		// task queue.
		assertTrue(editor.isFinishing());
		// Only once the queue is empty is the report on the server for the LISI account to find.
		Wait.waitFor(() -> TaskService.getDownloadManager(editor, editor.app).getTaskCount() == 0);

		ReportDetailActivity read = open(openReports(TestServer.LISI), 1, "五月工作总结");
		assertEquals("五月工作总结", read.titleView.getText().toString());
		assertEquals("张三", read.report.getUserName());

		ReportActivity reports = openReports(TestServer.ZHANGSAN);
		ReportDetailActivity detail = open(reports, 0, "五月工作总结");
		// Opens the detail's more panel anchored on its control_ok view; its first item deletes,
		// confirmed by the alert's positive button.
		detail.showPopupWindow(detail.findViewById(R.id.control_ok));
		detail.morePanel.findViewById(R.id.first_item_textview).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(detail::isFinishing);
		// Reloading the author's list and polling until loading ends and the title is gone shows
		// the server removed the report, not only that the detail closed.
		MyReportFragment mine = (MyReportFragment) reports.getFragment(0);
		mine.onPageSelected(0);
		Wait.waitFor(() -> !mine.loading && position(mine, "五月工作总结") < 0);
	}

	@Test
	public void monthlyReportIsSentWithTheFirstAndLastDayOfTheChosenMonth() {
		NewReportActivity editor = write(openReports(TestServer.ZHANGSAN), "一月月报");
		toLisi(editor);
		editor.kindItem.performClick();
		// Index 2 of the kind dialog and index 1 of the time dialog are the choices expected to
		// produce the January range asserted below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		editor.timeItem.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		editor.headView.getCommentLayout().performClick();
		Wait.waitFor(() -> TaskService.getDownloadManager(editor, editor.app).getTaskCount() == 0);

		ReportDetailActivity detail = open(openReports(TestServer.ZHANGSAN), 0, "一月月报");
		// The expected dates use the year of the clock the test runs on; only the leading ten
		// characters of each time, the year-month-day part, are compared, so any time of day is
		// ignored.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(year + "-01-01", detail.report.getStartTime().substring(0, 10));
		assertEquals(year + "-01-31", detail.report.getEndTime().substring(0, 10));
	}

	@Test
	public void reportQueuedWhileTheServerIsUnreachableIsListedFirstUnderMyReports() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN, TestServer.ENTERPRISE));
		NewReportActivity editor = write(openReports(main), "离线日报");
		toLisi(editor);
		// Offline.submit runs the send click while the server cannot be reached, so the report
		// stays queued.
		Offline.submit(editor.headView.getCommentLayout()::performClick);

		// The module is reopened in the same session so the queued task is still held.
		ReportActivity reports = openReports(main);
		reports.selectTab(0, 0);
		Wait.waitFor(() -> reports.getFragment(0) != null);
		// The row titled with the queued report is checked in the own-reports list, matched
		// through its list_item_report_title view.
		Offline.waitingRowOpensBackgroundTasks(((MyReportFragment) reports.getFragment(0)).listView, "离线日报",
				R.id.list_item_report_title);
	}

	@Test
	public void commentIsPostedSeenByTheOtherUserAndDeletedByItsWriter() {
		NewReportActivity editor = write(openReports(TestServer.ZHANGSAN), "客户回访总结");
		// The same picker answer as toLisi, written out inline.
		editor.findViewById(R.id.toUsers).performClick();
		shadowOf(editor).receiveResult(Session.nextStarted(ColleagueBaseActivity.class), 100,
				new Intent().putExtra("executives", "李四").putExtra("usernostr", String.valueOf(TestServer.LISI_NO)));
		editor.headView.getCommentLayout().performClick();
		Wait.waitFor(() -> TaskService.getDownloadManager(editor, editor.app).getTaskCount() == 0);

		ReportCommentActivity thread = comments(open(openReports(TestServer.LISI), 1, "客户回访总结"));
		thread.commentProducer.setText("回访记录很详细");
		thread.findViewById(R.id.comment_send).performClick();
		// Each sent comment appears in the adapter at once and is marked uploading until the
		// server answers; the flag clearing shows the post succeeded.
		Wait.waitFor(() -> thread.adapter.getCount() == 1 && !thread.adapter.getComment(0).isUploading());

		ReportCommentActivity seen = comments(open(openReports(TestServer.ZHANGSAN), 0, "客户回访总结"));
		assertEquals("回访记录很详细", seen.adapter.getComment(0).getContent());
		assertEquals("李四", seen.adapter.getComment(0).getUsername());
		// another's comment is shown on the left, with no delete menu
		assertEquals(1, seen.adapter.getComment(0).getType());

		ReportCommentActivity own = comments(open(openReports(TestServer.LISI), 1, "客户回访总结"));
		ListView list = own.commentList;
		// Rows are laid out asynchronously; long-pressing the first row's bubble opens
		// deletePopup, whose content view is the delete action.
		Wait.waitFor(() -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.comment_bubble).performLongClick();
		own.deletePopup.getContentView().performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The comment leaves the adapter after the confirmed delete, followed by the success
		// toast.
		Wait.waitFor(() -> own.adapter.getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twoCommentsSentBeforeTheFirstAnswerAreEachMarkedSentWithTheirOwnReplyId() {
		NewReportActivity editor = write(openReports(TestServer.ZHANGSAN), "周工作总结");
		toLisi(editor);
		editor.headView.getCommentLayout().performClick();
		Wait.waitFor(() -> TaskService.getDownloadManager(editor, editor.app).getTaskCount() == 0);

		ReportCommentActivity thread = comments(open(openReports(TestServer.LISI), 1, "周工作总结"));
		thread.commentProducer.setText("第一条");
		thread.findViewById(R.id.comment_send).performClick();
		thread.commentProducer.setText("第二条");
		thread.findViewById(R.id.comment_send).performClick();
		// Both sends are made before either answer arrives, yet each comment must end with its own
		// reply id from the server, so the two ids must differ once neither is uploading.
		Wait.waitFor(() -> thread.adapter.getCount() == 2 && !thread.adapter.getComment(0).isUploading()
				&& !thread.adapter.getComment(1).isUploading());
		assertTrue(thread.adapter.getComment(0).getReplyid() != thread.adapter.getComment(1).getReplyid());
	}

	/** Opens the detail's comment thread from its head button and waits for the comments. */
	static ReportCommentActivity comments(ReportDetailActivity detail) {
		detail.headView.getCommentLayout().performClick();
		ReportCommentActivity thread = Session.open(Session.nextStarted(ReportCommentActivity.class));
		Wait.waitFor(() -> thread.adapter != null);
		return thread;
	}
}
