/*
 * Tests the notice module. 张三 publishes a notice to one colleague, who finds it unread and reads
 * it; the author deletes another notice; and the editor refuses a notice without title or
 * receivers. publish drives the editor, feeds the picker result directly and waits for the
 * background task queue to drain so the next login sees the notice. waitForRow polls a tab's list,
 * asks for a refresh each time the title is missing, and returns the title's index in items.
 * Clicks on a list use that index plus one.
 */
package cn.oa.android.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Notices: published from the module, received, read and deleted. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabActivityTest {

	/** Logs in and opens the notice module from its tile on the home screen. */
	private static NewsTabActivity openNotices(String account) {
		// Uses Session.login with the account only, so the enterprise is whatever that call picks
		// by default.
		MainActivity main = Session.open(Session.login(account));
		Session.clickTile(Session.homeTiles(main), "公告通知");
		return Session.open(Session.nextStarted(NewsTabActivity.class));
	}

	/** The row of the list shown in the tab with that title, once the list has it. */
	private static int waitForRow(NewsTabActivity tabs, int tab, String title) {
		// A one-element array lets the lambda hand the found index out; -1 is its value until a
		// row matches.
		int[] row = { -1 };
		Wait.waitFor(() -> {
			NewListFragment list = (NewListFragment) tabs.getFragment(tab);
			if (list == null) {
				return false;
			}
			for (int i = 0; i < list.items.size(); i++) {
				if (title.equals(list.items.get(i).getTitle())) {
					row[0] = i;
					return true;
				}
			}
			// Each miss asks the fragment for a fresh load, so a notice delivered later shows up
			// on a later poll.
			list.onRefresh();
			return false;
		});
		// Returns the index in items, not the list view position.
		return row[0];
	}

	private static CreateNewActivity openEditor(NewsTabActivity tabs) {
		tabs.headView.getCommentLayout().performClick();
		return Session.open(Session.nextStarted(CreateNewActivity.class));
	}

	private static void publish(String title, String toUsers, String toNames) {
		// Always published by 张三, whatever receivers are passed.
		CreateNewActivity editor = openEditor(openNotices(TestServer.ZHANGSAN));
		((EditText) editor.findViewById(R.id.news_title_edit)).setText(title);
		((EditText) editor.findViewById(R.id.news_content_edit)).setText("请各部门周五前提交月报");
		editor.findViewById(R.id.news_receivers).performClick();
		Session.nextStarted(ColleagueBaseActivity.class);
		// The picker's start is consumed by nextStarted, and its answer is then given to
		// onActivityResult directly with code 100 and the picked users' numbers and names.
		editor.onActivityResult(100, 100, new Intent().putExtra("usernostr", toUsers).putExtra("executives", toNames));
		editor.findViewById(R.id.news_publish_button).performClick();
		// Result code 99 shows the editor accepted the notice for publishing.
		assertEquals(99, shadowOf(editor).getResultCode());
		// sent by the background tasks before the next user logs in
		Wait.waitFor(() -> TaskService.getDownloadManager(editor, Session.<MainApp>app()).getTaskCount() == 0);
	}

	@Test
	public void publishedNoticeReachesTheReceiverWhoReadsIt() {
		publish("月报提交通知", "2", "李四");
		NewsTabActivity tabs = openNotices(TestServer.LISI);
		// The receiver finds the notice in tab 0.
		int row = waitForRow(tabs, 0, "月报提交通知");
		NewListFragment list = (NewListFragment) tabs.getFragment(0);
		ListInfo item = list.items.get(row);
		assertFalse(item.getIs_Read());
		// The click goes to row + 1, one past the index in items. For example, item 0 is list
		// position 1.
		list.listView.performItemClick(list.listView.getAdapter().getView(row + 1, null, list.listView), row + 1, 0);
		NewsDetailActivity detail = Session.open(Session.nextStarted(NewsDetailActivity.class));
		Wait.waitFor(() -> "月报提交通知".equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
		// read now, also on the server
		list.items.clear();
		// items was just cleared, so the wait below can only succeed on data loaded after the
		// detail was viewed, showing the read flag is kept by the server.
		list.onRefresh();
		Wait.waitFor(() -> list.items.size() > row && list.items.get(row).getIs_Read());
	}

	@Test
	public void authorDeletesTheNotice() {
		publish("过期通知", "3", "王五");
		NewsTabActivity tabs = openNotices(TestServer.ZHANGSAN);
		// The author finds their own notice in tab 1, which has to be selected first.
		tabs.selectTab(1, 0);
		int row = waitForRow(tabs, 1, "过期通知");
		NewListFragment list = (NewListFragment) tabs.getFragment(1);
		list.listView.performItemClick(list.listView.getAdapter().getView(row + 1, null, list.listView), row + 1, 0);
		NewsDetailActivity detail = Session.open(Session.nextStarted(NewsDetailActivity.class));
		Wait.waitFor(() -> detail.morePanel != null);
		detail.showPopupWindow(detail.findViewById(R.id.comment_btn));
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.first_item_textview).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The more panel's first item asks to delete, and the alert's positive button confirms;
		// the detail then closes.
		Wait.waitFor(detail::isFinishing);
		// Result code 199 marks the deletion.
		assertEquals(199, shadowOf(detail).getResultCode());
		list.items.clear();
		list.onRefresh();
		// Waits for loading to end instead of for a row: the check is that the title is absent,
		// which a wait for the title could never show.
		Wait.waitFor(() -> !list.loading);
		for (ListInfo left : list.items) {
			assertTrue(!"过期通知".equals(left.getTitle()));
		}
	}

	@Test
	public void noticeWithoutTitleOrReceiversIsNotSent() {
		CreateNewActivity editor = openEditor(openNotices(TestServer.ZHANGSAN));
		// Nothing filled in: the missing title is reported first.
		editor.findViewById(R.id.news_publish_button).performClick();
		Session.waitForText(editor, "请输入公告标题");
		((EditText) editor.findViewById(R.id.news_title_edit)).setText("无人接收");
		editor.findViewById(R.id.news_publish_button).performClick();
		Session.waitForText(editor, "请选择接收人");
		// Both refusals leave the editor open.
		assertFalse(editor.isFinishing());
	}
}
