/*
 * Tests of the system messages screen and of the system log reached from settings. noticeToLisi
 * makes the server hold a news notice from 张三 to 李四, which gives 李四 a system message and the
 * enterprise a log entry. The first test opens the messages through the notification the push
 * poller posts, follows a message to its news detail and marks it read; the second test reads and
 * searches the log. row finds a message by title in the screen's loaded list.
 */
package cn.oa.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.oa.android.api.types.MessageInfo;
import cn.oa.android.app.news.NewsDetailActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The system messages a user gets from the modules, and the enterprise's system log. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesActivityTest {

	/** 张三 sends a notice to 李四 (the server logs it and keeps a system message for 李四). */
	private static void noticeToLisi(String title) throws Exception {
		Session.login(TestServer.ZHANGSAN);
		Session.<MainApp>app().getApiClient().addNewsWithStatus(TestServer.ZHANGSAN_NO, TestServer.ENTERPRISE, title, "内容", 0,
				"", String.valueOf(TestServer.LISI_NO), 0, "", "", "", 0, 1, null, 1);
	}

	/**
	 * Returns the first index whose title contains the text, or -1, so callers can poll while the
	 * list loads.
	 */
	private static int row(SystemMessagesActivity screen, String title) {
		for (int i = 0; i < screen.messages.size(); i++) {
			if (screen.messages.get(i).getTitle().contains(title)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void messageOpensItsItemAndIsMarkedRead() throws Exception {
		noticeToLisi("值班安排");
		Session.login(TestServer.LISI);
		// the push poller shows the new message as a notification, which opens the messages
		ServiceController<SystemMessageService> poller = Robolectric.buildService(SystemMessageService.class).create();
		NotificationManager manager = (NotificationManager) Session.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The poller posts its notice under id 0 and is destroyed once the notice appears.
		Wait.waitFor(() -> shadowOf(manager).getNotification(0) != null);
		poller.destroy();
		// The notification's content intent is opened directly, as a tap on it would.
		Intent open = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
		SystemMessagesActivity screen = Session.open(open);
		Wait.waitFor(() -> row(screen, "值班安排") >= 0);
		int row = row(screen, "值班安排");
		MessageInfo message = screen.messages.get(row);
		assertEquals("news", message.getType());
		View view = screen.adapter.getView(row, null, screen.listView);
		// The click position is row + 1 while the view comes from adapter index row, one apart,
		// and the detail must still receive this message's id as newsid.
		screen.listView.performItemClick(view, row + 1, 0);
		Intent detail = Session.nextStarted(NewsDetailActivity.class);
		assertEquals(message.getId(), detail.getIntExtra("newsid", 0));

		((DetailHeadView) screen.findViewById(R.id.head)).getCommentLayout().performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the head button's dialog marks the messages read and shows 操作成功.
		Session.waitForText(screen, "操作成功");
		screen.onNavigationItemSelected(1); // 已阅
		// After switching to the read tab, the message must be listed there.
		Wait.waitFor(() -> row(screen, "值班安排") >= 0);
	}

	@Test
	public void systemLogListsWhatWasDoneAndFindsNothingForAnUnknownKeyword() throws Exception {
		noticeToLisi("年会筹备");
		SettingActivity settings = SettingActivityTest.settingsTab(Session.login(TestServer.ZHANGSAN));
		// For 张三 the system log row is visible.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.systemLogView).getVisibility());
		settings.findViewById(R.id.systemLogView).performClick();
		SystemLogActivity log = Session.open(Session.nextStarted(SystemLogActivity.class));
		// The log loads in the background, so its list is polled for the notice's title.
		Wait.waitFor(() -> {
			for (int i = 0; i < log.logs.size(); i++) {
				if ("年会筹备".equals(log.logs.get(i).title)) {
					return true;
				}
			}
			return false;
		});
		// The row text joins the action and the title in brackets.
		Session.waitForText(log, "添加了公告:[年会筹备]");

		((DetailHeadView) log.findViewById(R.id.head_view)).getCommentLayout().performClick();
		((EditText) log.findViewById(R.id.keyword_edit_txt)).setText("没有这样的日志");
		log.findViewById(R.id.search_text_button).performClick();
		Session.waitForText(log, "没有找到相关系统日志");
		// An unknown keyword empties the log list and shows the not-found text.
		assertEquals(0, log.logs.size());
	}
}
