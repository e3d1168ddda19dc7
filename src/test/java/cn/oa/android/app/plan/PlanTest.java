/*
 * Tests work plans between the seeded users: sending with attachments and read receipts, queuing
 * while offline, drafts, the author's forward, edit and delete menu, and the reader grids. write
 * fills a new plan and feeds a colleague-picker result, and submit sends it and waits for the
 * background queue to empty. row, position and open find a plan in a tab and open its detail.
 * position returns the index in items plus one, and that value is used directly as the list view
 * position for clicks, so every helper that clicks a row relies on that offset. confirm clicks the
 * positive button of the latest alert dialog.
 */
package cn.oa.android.app.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.background.Offline;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.colleague.Colleague_detailActivity;
import cn.oa.android.app.pms.SentPmsActivity;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Work plans between the seeded users, from the 工作计划 tile of the module grid.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

	/** Logs the user in and opens the plans from the module grid's tile. */
	static PlanActivity openPlans(String account) {
		// Logs in under TestServer.ENTERPRISE and hands over to the overload taking a home screen.
		return openPlans((MainActivity) Session.open(Session.login(account, TestServer.ENTERPRISE)));
	}

	/**
	 * This overload reuses an existing home screen, so a test can visit the module several times
	 * under one login.
	 */
	static PlanActivity openPlans(MainActivity main) {
		Session.clickTile(Session.homeTiles(main), "工作计划");
		return Session.open(Session.nextStarted(PlanActivity.class));
	}

	/** Writes a plan from the module's head button: its title, the colleague picked as recipient. */
	static NewPlanActivity write(PlanActivity plans, String title, int toUser, String toName) {
		plans.headView.getCommentLayout().performClick();
		NewPlanActivity editor = Session.open(Session.nextStarted(NewPlanActivity.class));
		editor.titleItem.setContentText(title);
		// toUser 0 means no recipient: the picker step is skipped, and the test picks recipients
		// itself or leaves them out.
		if (toUser != 0) {
			editor.findViewById(R.id.plan_to).performClick();
			// The picker's answer arrives with result code 100 and the user number as text in
			// usernostr, which elsewhere holds a comma-separated list.
			shadowOf(editor).receiveResult(Session.nextStarted(ColleagueBaseActivity.class), 100,
					new Intent().putExtra("executives", toName).putExtra("usernostr", String.valueOf(toUser)));
		}
		return editor;
	}

	/** Submits from the head button, confirming the first-plan notice when it shows. */
	static void submit(NewPlanActivity editor) {
		editor.headView.getCommentLayout().performClick();
		// The notice does not show on every submit; when there is no dialog, or it is not showing,
		// the submit goes on without a click.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		if (notice != null && notice.isShowing()) {
			notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// The editor finishing and the task count reaching 0 together mean the plan has left the
		// queue before another user reads the list.
		Wait.waitFor(editor::isFinishing);
		Wait.waitFor(() -> TaskService.getDownloadManager(editor, editor.app).getTaskCount() == 0);
	}

	/** Shows the tab (and filter), waits for the row and returns its list position, after the header row. */
	static int row(PlanActivity plans, int tab, int filter, String title) {
		plans.selectTab(tab, 0);
		// The fragment and its adapter appear only some time after the tab switch, so both are
		// waited for before the cast.
		Wait.waitFor(() -> plans.getFragment(tab) != null && ((MyPlanFragment) plans.getFragment(tab)).listAdapter != null);
		MyPlanFragment list = (MyPlanFragment) plans.getFragment(tab);
		// A non-zero filter is passed to the navigation callback (1 lists drafts); 0 reselects
		// page 0 to reload the default view.
		if (filter != 0) {
			list.onNavigationItemSelected(filter);
		} else {
			list.onPageSelected(0);
		}
		// Waits for a result above 0 because a miss returns -1 and any hit is at least 1.
		Wait.waitFor(() -> position(list, title) > 0);
		return position(list, title);
	}

	static int position(MyPlanFragment list, String title) {
		for (int i = 0; i < list.items.size(); i++) {
			if (title.equals(list.items.get(i).getTitle())) {
				// Index i in items is list position i + 1. For example, the first plan is at
				// position 1 and the third at 3.
				return i + 1;
			}
		}
		return -1;
	}

	static PlanDetailActivity open(PlanActivity plans, int tab, String title) {
		int position = row(plans, tab, 0, title);
		ListView view = ((MyPlanFragment) plans.getFragment(tab)).listView;
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		PlanDetailActivity detail = Session.open(Session.nextStarted(PlanDetailActivity.class));
		// The detail is returned only once morePanel exists, which the menu steps in the tests
		// rely on.
		Wait.waitFor(() -> detail.morePanel != null);
		return detail;
	}

	@Test
	public void planWithAttachmentGoesThroughTheQueueToItsReaderWhoReadsIt() throws IOException {
		NewPlanActivity editor = write(openPlans(TestServer.ZHANGSAN), "下周市场推广计划", TestServer.LISI_NO, "李四");
		File file = new File(editor.getCacheDir(), "推广预算.txt");
		// The attachment is a real file in the editor's cache directory, so its path and name can
		// be handed to the editor.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("预算：五万元".getBytes("UTF-8"));
		}
		// the file browser's answer
		editor.onActivityResult(200, 200, new Intent().putExtra("filepath", file.getPath()).putExtra("filename", file.getName()));
		// onActivityResult above receives request and result code 200 with the file's path and
		// name, as if returned by the file browser.
		submit(editor);

		PlanDetailActivity detail = open(openPlans(TestServer.LISI), 1, "下周市场推广计划");
		assertEquals("下周市场推广计划", detail.titleView.getText().toString());
		assertEquals("张三", detail.planInfo.getUserName());
		// The attachment's name must show in the recipient's detail.
		Session.waitForText(detail, "推广预算.txt");

		// the reader's visit marks the plan read: its author sees all recipients have read it
		PlanActivity authors = openPlans(TestServer.ZHANGSAN);
		int position = row(authors, 0, 0, "下周市场推广计划");
		MyPlanFragment mine = (MyPlanFragment) authors.getFragment(0);
		// position - 1 turns the list position back into an index in items; readstatus 0 on the
		// author's row after 李四 opened the plan.
		assertEquals(0, mine.items.get(position - 1).readstatus);
	}

	@Test
	public void planQueuedWhileTheServerIsUnreachableIsListedUnderMyPlans() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN, TestServer.ENTERPRISE));
		NewPlanActivity editor = write(openPlans(main), "离线计划", 0, null);
		// Per the test's name, this submit runs while the server cannot be reached; confirm then
		// clicks the dialog the head button raised.
		Offline.submit(() -> {
			editor.headView.getCommentLayout().performClick();
			confirm();
		});

		PlanActivity plans = openPlans(main);
		// The queued plan is listed in tab 0 with a [计划] prefix before its title.
		row(plans, 0, 0, "[计划]离线计划");
		Offline.waitingRowOpensBackgroundTasks(((MyPlanFragment) plans.getFragment(0)).listView, "离线计划", R.id.list_item_plandate);
	}

	@Test
	public void draftIsSavedOnLeavingWithItsAttachmentAndDeletedFromTheDraftBox() throws IOException {
		PlanActivity plans = openPlans(TestServer.ZHANGSAN);
		NewPlanActivity editor = write(plans, "季度计划草稿", 0, null);
		File file = new File(editor.getCacheDir(), "草稿附件.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("初稿".getBytes("UTF-8"));
		}
		editor.onActivityResult(200, 200, new Intent().putExtra("filepath", file.getPath()).putExtra("filename", file.getName()));
		// Back on an edited plan raises a dialog; confirming it saves the plan as a draft together
		// with its attachment.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm();
		Wait.waitFor(editor::isFinishing);

		// Filter 1 shows the drafts list of tab 0.
		int position = row(plans, 0, 1, "季度计划草稿");
		MyPlanFragment drafts = (MyPlanFragment) plans.getFragment(0);
		View rowView = drafts.listView.getAdapter().getView(position, null, drafts.listView);
		drafts.listView.performItemClick(rowView, position, position);
		Session.waitForText(Session.open(Session.nextStarted(PlanDetailActivity.class)), "草稿附件.txt");
		// The menu info is built by hand from the draft's row view and position, and the anonymous
		// RoboMenuItem returns it, so the delete action is applied to that row.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(rowView, position, position);
		drafts.onContextItemSelected(new RoboMenuItem(R.id.action_delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		confirm();
		// The draft is gone once position returns -1.
		Wait.waitFor(() -> position(drafts, "季度计划草稿") < 0);
	}

	@Test
	public void untouchedNewPlanClosesOnBackWithoutAsking() {
		PlanActivity plans = openPlans(TestServer.ZHANGSAN);
		plans.headView.getCommentLayout().performClick();
		NewPlanActivity editor = Session.open(Session.nextStarted(NewPlanActivity.class));
		// With nothing entered, back must finish the editor at once, with no dialog to confirm.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void authorForwardsEditsAndDeletesFromTheDetail() {
		submit(write(openPlans(TestServer.ZHANGSAN), "月度工作计划", TestServer.LISI_NO, "李四"));
		PlanActivity plans = openPlans(TestServer.ZHANGSAN);
		PlanDetailActivity detail = open(plans, 0, "月度工作计划");

		// Each action reopens the popup first. The third item forwards by mail after a
		// confirmation, the second opens the editor prefilled, and the first deletes after a
		// confirmation.
		detail.showPopupWindow(detail.findViewById(R.id.report_detail_comment));
		detail.morePanel.findViewById(R.id.third_item_textview).performClick();
		confirm();
		Intent mail = Session.nextStarted(SentPmsActivity.class);
		// The mail screen starts with a title extra that contains the plan's title.
		assertTrue(mail.getStringExtra("title").contains("月度工作计划"));

		detail.showPopupWindow(detail.findViewById(R.id.report_detail_comment));
		detail.morePanel.findViewById(R.id.second_item_textview).performClick();
		// The edit opens a new editor filled with the plan's title and recipient.
		NewPlanActivity editor = Session.open(Session.nextStarted(NewPlanActivity.class));
		assertEquals("月度工作计划", editor.titleItem.getContentText());
		assertEquals("李四", ((TextView) editor.findViewById(R.id.plan_to).findViewById(R.id.new_item_value)).getText());

		detail.showPopupWindow(detail.findViewById(R.id.report_detail_comment));
		detail.morePanel.findViewById(R.id.first_item_textview).performClick();
		confirm();
		Wait.waitFor(detail::isFinishing);
		// 199 is the result code the detail finishes with after the deletion.
		assertEquals(199, shadowOf(detail).getResultCode());
		MyPlanFragment mine = (MyPlanFragment) plans.getFragment(0);
		// Reselecting page 0 reloads the author's list; the wait ends once loading is done and the
		// plan is absent.
		mine.onPageSelected(0);
		Wait.waitFor(() -> !mine.loading && position(mine, "月度工作计划") < 0);
	}

	@Test
	public void readerGridSplitsTheRecipientsIntoReadAndUnread() {
		NewPlanActivity editor = write(openPlans(TestServer.ZHANGSAN), "年度培训计划", TestServer.LISI_NO, "李四");
		((EditText) editor.outlineContainer.getChildAt(0).findViewById(R.id.item_tv)).setText("新员工培训");
		// The outline starts with one paragraph row; its add button appends a second row at index
		// 1, which is filled next.
		editor.outlineContainer.getChildAt(0).findViewById(R.id.add_layout).performClick();
		((EditText) editor.outlineContainer.getChildAt(1).findViewById(R.id.item_tv)).setText("骨干培训");
		// 王五 is added as a copy recipient through the plan_cc picker, so the copy grid has one
		// user who has not read the plan.
		editor.findViewById(R.id.plan_cc).performClick();
		shadowOf(editor).receiveResult(Session.nextStarted(ColleagueBaseActivity.class), 100,
				new Intent().putExtra("executives", "王五").putExtra("usernostr", String.valueOf(TestServer.WANGWU_NO)));
		// 李四 then opens the plan, which makes them a reader of it.
		submit(editor);
		// the reader sees both outline paragraphs
		String read = Session.shownText(open(openPlans(TestServer.LISI), 1, "年度培训计划"));
		// Both outline paragraphs reach the reader.
		assertTrue(read.contains("新员工培训") && read.contains("骨干培训"));

		PlanDetailActivity detail = open(openPlans(TestServer.ZHANGSAN), 0, "年度培训计划");
		detail.findViewById(R.id.to_users).findViewById(R.id.reader_container).performClick();
		PlanReaderNewActivity readers = Session.open(Session.nextStarted(PlanReaderNewActivity.class));
		// The to-grid holds only 李四, who has read the plan: 全部人员(1), 已阅(1), 未阅(0).
		assertEquals("全部人员(1)", readers.tabButton1.getText().toString());
		assertEquals("已阅(1)", readers.tabButton2.getText().toString());
		assertEquals("未阅(0)", readers.tabButton3.getText().toString());

		detail.findViewById(R.id.to_copy_users).findViewById(R.id.reader_container).performClick();
		PlanReaderNewActivity ccReaders = Session.open(Session.nextStarted(PlanReaderNewActivity.class));
		// The copy grid holds only 王五, who never opened the plan: 已阅(0), 未阅(1).
		assertEquals("已阅(0)", ccReaders.tabButton2.getText().toString());
		assertEquals("未阅(1)", ccReaders.tabButton3.getText().toString());
	}

	@Test
	public void readerGridOfAPlanToColleagueNumberOneShowsEveryColleagueOnce() {
		// the first recipient's number 1 stands for everyone in the reader grid
		submit(write(openPlans(TestServer.LISI), "周例会计划", TestServer.ZHANGSAN_NO, "张三"));
		// A new login of 李四 whose colleague tab is used below to sync the directory.
		MainActivity main = Session.open(Session.login(TestServer.LISI, TestServer.ENTERPRISE));
		// the colleague tab syncs the directory that the grid lists: its tree shows once the sync is done
		main.getTabHost().setCurrentTabByTag("tab3");
		// The colleague tab runs as a local activity of the home screen, so its views are looked
		// up in that activity.
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		// The sync counts as done once the tree's adapter holds exactly one row.
		Wait.waitFor(() -> {
			ListView tree = (ListView) tab.findViewById(R.id.listView);
			return tree != null && tree.getAdapter() != null && tree.getAdapter().getCount() == 1;
		});
		// Switches back to tab2, then opens the plan module from the same home screen.
		main.getTabHost().setCurrentTabByTag("tab2");
		PlanDetailActivity detail = open(openPlans(main), 0, "周例会计划");
		detail.findViewById(R.id.to_users).findViewById(R.id.reader_container).performClick();
		PlanReaderNewActivity readers = Session.open(Session.nextStarted(PlanReaderNewActivity.class));
		Wait.waitFor(() -> readers.adapterCol1 != null);
		// Three user ids and three cells: each colleague appears once in the grid.
		assertEquals(3, readers.userIds1.size());
		assertEquals(3, readers.adapterCol1.getCount());
		// Every cell is built once, so building any cell must not throw.
		for (int i = 0; i < readers.adapterCol1.getCount(); i++) {
			readers.adapterCol1.getView(i, null, null);
		}
	}

	@Test
	public void readerAndNonReaderFetchedFromTheServerOpenTheirOwnDetails() {
		// No recipient is picked in write; both are chosen through the picker below as a comma
		// list.
		NewPlanActivity editor = write(openPlans(TestServer.ZHANGSAN), "季度预算计划", 0, null);
		editor.findViewById(R.id.plan_to).performClick();
		shadowOf(editor).receiveResult(Session.nextStarted(ColleagueBaseActivity.class), 100, new Intent().putExtra("executives", "李四,王五")
				.putExtra("usernostr", TestServer.LISI_NO + "," + TestServer.WANGWU_NO));
		submit(editor);
		// Only 李四 opens the plan, leaving one reader and one non-reader.
		open(openPlans(TestServer.LISI), 1, "季度预算计划");
		// no colleague directory is synced, so the grids' names come from the server
		PlanDetailActivity detail = open(openPlans(TestServer.ZHANGSAN), 0, "季度预算计划");
		detail.findViewById(R.id.to_users).findViewById(R.id.reader_container).performClick();
		PlanReaderNewActivity readers = Session.open(Session.nextStarted(PlanReaderNewActivity.class));
		Wait.waitFor(() -> readers.adapterCol1 != null);
		// The first cell of the read page must open 李四's detail, and that of the unread page 王五's.
		assertEquals(TestServer.LISI_NO, tapFirst(readers.pageView2));
		assertEquals(TestServer.WANGWU_NO, tapFirst(readers.pageView3));
	}

	/** Taps the first colleague of a reader grid's page; returns the user whose detail opens. */
	static int tapFirst(View page) {
		GridView grid = (GridView) page.findViewById(R.id.colleague1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The colleague detail's id extra is the user number; 0 if the extra is absent.
		return Session.nextStarted(Colleague_detailActivity.class).getIntExtra("id", 0);
	}

	/** Clicks the positive button of the dialog the screen shows. */
	static void confirm() {
		// Takes the latest alert dialog whichever screen raised it, so it must be called right
		// after the step that shows the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
