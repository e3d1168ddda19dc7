/*
 * Tests of WidgetEnter, the screen the home screen widget's tiles open. It passes its goto extra
 * on to MainActivity, which opens the target, or to LoginActivity when the saved auto-login has
 * expired, and for newtask it refuses a user without the create right. autoLoginAs sets up the
 * saved account the screen depends on.
 */
package cn.oa.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.login.AccountService;
import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.app.tasksmanage.NewTaskActivity;
import cn.oa.android.app.widget.Relation_Widget;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetEnterTest {

	/**
	 * Logs in and saves an auto-login account valid for 3600 * 1000 ms, one hour from now.
	 */
	private static void autoLoginAs(String account, int enterpriseNo) {
		Session.login(account, enterpriseNo);
		new AccountService(Session.app()).saveAccount(account, TestServer.PASSWORD, true, true,
				System.currentTimeMillis() + 3600 * 1000);
	}

	@Test
	public void widgetTileOpensTheHomeScreenThatOpensItsTarget() {
		autoLoginAs(TestServer.ZHANGSAN, 0);
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// A Relation_Widget is created through the widget manager shadow and its view is clicked
		// like a real tile.
		int id = shadowOf(manager).createWidget(Relation_Widget.class, R.layout.relation_widget);
		View widget = shadowOf(manager).getViewFor(id);
		widget.findViewById(R.id.relation_widget_contact).performClick();
		Intent enter = Session.nextStarted(WidgetEnter.class);
		assertEquals("contact", enter.getStringExtra("goto"));

		Session.open(enter);
		// The goto extra reaches the home screen unchanged, and for contact the home screen opens
		// ColleagueBaseActivity.
		Intent home = Session.nextStarted(MainActivity.class);
		assertEquals("contact", home.getStringExtra("goto"));
		Session.open(home);
		Session.nextStarted(ColleagueBaseActivity.class);
	}

	@Test
	public void createTileNeedsTheCreateRight() {
		autoLoginAs(TestServer.LISI, 0);
		// LISI with enterprise 0 gets through, and the home screen opens NewTaskActivity.
		Robolectric.buildActivity(WidgetEnter.class, new Intent().putExtra("goto", "newtask")).setup();
		Session.open(Session.nextStarted(MainActivity.class));
		Session.nextStarted(NewTaskActivity.class);

		// 王五 may view tasks in this enterprise but not create them
		autoLoginAs(TestServer.WANGWU, TestServer.ENTERPRISE);
		WidgetEnter denied = Robolectric.buildActivity(WidgetEnter.class, new Intent().putExtra("goto", "newtask"))
				.setup().get();
		// The refusal is a toast, and WidgetEnter finishes.
		assertEquals("您没有此权限", ShadowToast.getTextOfLatestToast());
		assertEquals(true, denied.isFinishing());
	}

	@Test
	public void expiredAutoLoginGoesThroughTheLoginScreen() {
		autoLoginAs(TestServer.ZHANGSAN, 0);
		// A saved time one second in the past makes the auto-login expired.
		new AccountService(Session.app()).saveAccount(TestServer.ZHANGSAN, TestServer.PASSWORD, true, true,
				System.currentTimeMillis() - 1000);
		Robolectric.buildActivity(WidgetEnter.class, new Intent().putExtra("goto", "newplan")).setup();
		// The goto extra is handed on to the login screen.
		assertEquals("newplan", Session.nextStarted(LoginActivity.class).getStringExtra("goto"));
	}
}
