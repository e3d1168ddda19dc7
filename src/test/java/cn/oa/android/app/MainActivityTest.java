/*
 * Logs in as zhangsan before each test and opens MainActivity with the intent that login returns.
 * The tests cover the four tabs and the services the screen starts, the options menu, the back
 * key, and the "goto" extras that jump straight to a detail screen. Menu actions run through
 * menuItemListener with items looked up by id. The update-check test points the "oa.server" system
 * property at a closed port and restores it afterwards.
 */
package cn.oa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.oa.android.app.email.EmailService;
import cn.oa.android.app.fax.FaxDetailActivity;
import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.app.news.NewsDetailActivity;
import cn.oa.android.app.schedule.MyScheduleActivity;
import cn.oa.android.app.tasksmanage.NewTaskActivity;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Intent home;

	@Before
	public void logIn() {
		home = Session.login(TestServer.ZHANGSAN);
	}

	@Test
	public void homeScreenHasItsFourTabsWithTheEnterpriseTabShown() {
		MainActivity main = Session.open(home);
		// The tabs are tagged tab1 to tab4 in label order, and tab2 (企业) is the one shown first.
		assertEquals(4, main.tabHost.getTabWidget().getTabCount());
		String[] labels = { "日程", "企业", "同事", "设置" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) main.tabHost.getTabWidget().getChildTabViewAt(i)
					.findViewById(R.id.tab_text)).getText().toString());
		}
		assertEquals("tab2", main.tabHost.getCurrentTabTag());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof EnterpriseActivity);
		main.tabHost.setCurrentTabByTag("tab1");
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MyScheduleActivity);
		main.tabHost.setCurrentTabByTag("tab4");
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SettingActivity);
		// the reminder services run from here on
		assertEquals(SystemMessageService.class.getName(), nextService());
		assertEquals(EmailService.class.getName(), nextService());
	}

	@Test
	public void optionsMenuOpensWhatItNames() {
		MainActivity main = Session.open(home);
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// By the checks below, id 8 opens the settings tab, 7 starts LoginActivity, 9 checks for
		// an update, 6 shows 关于, 3 asks to clear records and 5 asks to leave.
		assertEquals(6, menu.size());
		assertEquals("设置", menu.getItem(0).getTitle().toString());
		main.menuItemListener.onMenuItemClick(menu.findItem(8));
		assertEquals("tab4", main.tabHost.getCurrentTabTag());
		main.menuItemListener.onMenuItemClick(menu.findItem(7));
		assertEquals(LoginActivity.class.getName(), Session.nextStarted(LoginActivity.class).getComponent().getClassName());
		main.menuItemListener.onMenuItemClick(menu.findItem(9));
		Session.waitForText(main, "已经是最新版本了");
		main.menuItemListener.onMenuItemClick(menu.findItem(6));
		assertTrue(Session.shownText(main).contains("关于"));
		// clearing and leaving ask first (confirming ends the process)
		main.menuItemListener.onMenuItemClick(menu.findItem(3));
		assertTrue(Session.shownText(main).contains("确定要清除所有记录？"));
		main.menuItemListener.onMenuItemClick(menu.findItem(5));
		assertTrue(Session.shownText(main).contains("确定要离开？"));
	}

	@Test
	public void failedUpdateCheckIsNotShownAsLatest() throws Exception {
		MainActivity main = Session.open(home);
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		String server = System.getProperty("oa.server");
		// Taking a free port and closing it at once leaves an address where nothing listens, so
		// the update check must fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("oa.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		try {
			main.menuItemListener.onMenuItemClick(menu.findItem(9));
			Session.waitForText(main, "网络异常");
		} finally {
			System.setProperty("oa.server", server);
		}
		// A failed check shows 网络异常 and must never show the up-to-date toast.
		assertFalse(Session.toastsShown().contains("已经是最新版本了"));
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainActivity main = Session.open(home);
		// Back only shows the confirmation; the activity keeps running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Session.shownText(main).contains("确定要离开？"));
		assertTrue(!main.isFinishing());
	}

	@Test
	public void gotoExtraOpensTheScreenItNames() {
		MainActivity main = Session.open(new Intent(home).putExtra("goto", "news").putExtra("id", 7));
		Intent news = Session.nextStarted(NewsDetailActivity.class);
		// The extra "id" becomes "newsid" here and "faxid" for a fax, and the main screen stays
		// open.
		assertEquals(7, news.getIntExtra("newsid", 0));
		assertTrue(!main.isFinishing());

		Session.open(new Intent(home).putExtra("goto", "efax").putExtra("id", 3).putExtra("note", "您收到一份传真"));
		Intent fax = Session.nextStarted(FaxDetailActivity.class);
		assertEquals(3, fax.getIntExtra("faxid", 0));
		// The default of -1 shows the fax intent really sets action to 0.
		assertEquals(0, fax.getIntExtra("action", -1));

		MainActivity creating = Session.open(new Intent(home).putExtra("goto", "newtask"));
		Session.nextStarted(NewTaskActivity.class);
		// The "newtask" extra finishes the main screen once NewTaskActivity is started.
		assertTrue(creating.isFinishing());
	}

	private static String nextService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
	}
}
