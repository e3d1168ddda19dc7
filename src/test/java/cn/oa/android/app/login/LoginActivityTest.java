/*
 * Exercises the login screen against the test server. It checks what a successful login stores,
 * how the remember-password and auto-login boxes are kept, the refusals for a wrong or empty
 * account or password, and the enterprise chooser for a user of two enterprises. Before each test,
 * openLoginScreen restarts the server and the process and builds a fresh screen into the shared
 * login field, which logIn then fills and submits. Several tests build a second login screen
 * afterwards to check what the first login left behind.
 */
package cn.oa.android.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.oa.android.api.types.Account;
import cn.oa.android.app.ChooseEnterpriseActivity;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.OfficialAnnouncementActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Replaced before each test, and once more in the enterprise test; it is also the context
	 * passed to AccountService and LoginConfig.
	 */
	private LoginActivity login;

	/**
	 * Restarting the server and process before each test keeps stored accounts and settings from
	 * leaking between tests.
	 */
	@Before
	public void openLoginScreen() {
		TestServer.start();
		Session.newProcess();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * The checkbox is set explicitly, so the stored account's rememberPwd follows the argument
	 * rather than the screen's default.
	 */
	private void logIn(String account, String password, boolean rememberPassword) {
		((EditText) login.findViewById(R.id.account_input)).setText(account);
		((EditText) login.findViewById(R.id.password_input)).setText(password);
		((CheckBox) login.findViewById(R.id.remember_password)).setChecked(rememberPassword);
		login.findViewById(R.id.button).performClick();
	}

	@Test
	public void loginStoresTheAccountAndOpensTheHomeScreen() {
		logIn(TestServer.ZHANGSAN, TestServer.PASSWORD, true);
		Session.nextStarted(MainActivity.class);
		// With remember checked and auto-login left off, the account keeps the password and has an
		// expiredtime of 0, unlike the week-ahead expiry set by auto-login.
		Account account = new AccountService(login).getAccount(TestServer.ZHANGSAN);
		assertEquals(TestServer.PASSWORD, account.password);
		assertTrue(account.rememberPwd);
		assertFalse(account.autoLogin);
		assertEquals(0, account.expiredtime);
		assertEquals(TestServer.ENTERPRISE, LoginConfig.getEnterpriseNo(login));
		assertTrue(LoginConfig.getPermission(login).contains("Task_Admin"));

		// the next login screen offers the remembered account and password
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Idling the main looper for 400 ms lets the saved accounts load, 300 ms after the screen
		// shows, before the prefilled fields are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(TestServer.ZHANGSAN, ((EditText) again.findViewById(R.id.account_input)).getText().toString());
		assertEquals(TestServer.PASSWORD, ((EditText) again.findViewById(R.id.password_input)).getText().toString());
	}

	@Test
	public void accountDropdownTappedAtOnceLeavesTheScreenUsable() {
		// before the saved accounts are loaded (300 ms after the screen shows)
		login.findViewById(R.id.dropdown_toggle).performClick();
		// The dropdown is toggled twice before the saved accounts have loaded; a normal login
		// afterwards must still reach the home screen.
		login.findViewById(R.id.dropdown_toggle).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		logIn(TestServer.ZHANGSAN, TestServer.PASSWORD, false);
		Session.nextStarted(MainActivity.class);
	}

	@Test
	public void autoLoginSavesAnExpiryAWeekAhead() {
		// Ticking auto-login also ticks remember-password, as the next assertion checks.
		login.findViewById(R.id.auto_login).performClick();
		assertTrue(((CheckBox) login.findViewById(R.id.remember_password)).isChecked());
		((EditText) login.findViewById(R.id.account_input)).setText(TestServer.LISI);
		((EditText) login.findViewById(R.id.password_input)).setText(TestServer.PASSWORD);
		login.findViewById(R.id.button).performClick();
		Session.nextStarted(MainActivity.class);
		Account account = new AccountService(login).getAccount(TestServer.LISI);
		assertTrue(account.autoLogin);
		// One week in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000. The stored expiry must lie
		// within one minute of now plus that span, which leaves room for the time the login took.
		long week = 7L * 24 * 3600 * 1000;
		assertTrue(Math.abs(account.expiredtime - System.currentTimeMillis() - week) < 60 * 1000);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		logIn(TestServer.ZHANGSAN, "wrong", false);
		Session.waitForText(login, "用户名或密码错误");
		// A refused login leaves no stored account for the user.
		assertEquals(null, new AccountService(login).getAccount(TestServer.ZHANGSAN));
	}

	@Test
	public void emptyAccountAsksForTheAccount() {
		// An empty account is refused with a toast first; with an account but no password, the
		// password toast follows.
		logIn("", TestServer.PASSWORD, false);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		logIn(TestServer.ZHANGSAN, "", false);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userOfSeveralEnterprisesPicksOneAndSeesItsAnnouncements() {
		logIn(TestServer.WANGWU, TestServer.PASSWORD, false);
		// The intent's component must be the chooser and not the home screen, since this user
		// belongs to two enterprises.
		Intent chooser = Session.nextStarted(ChooseEnterpriseActivity.class, MainActivity.class);
		assertEquals(ChooseEnterpriseActivity.class.getName(), chooser.getComponent().getClassName());
		ChooseEnterpriseActivity choose = Session.open(chooser);
		ListView list = (ListView) choose.findViewById(R.id.list);
		// 2 + 1: the user's two enterprises plus one further row in the adapter.
		assertEquals(2 + 1, list.getAdapter().getCount());
		((CheckBox) choose.findViewById(R.id.remember_check)).setChecked(true);
		// The row to click comes from the order of the app's enterprise list: 0 when its first
		// entry is SECOND_ENTERPRISE, 1 otherwise.
		int second = Session.<MainApp>app().getEnterprises().get(0).enterpriseno == TestServer.SECOND_ENTERPRISE ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(second, null, list), second, second);

		OfficialAnnouncementActivity notice = Session.open(Session.nextStarted(OfficialAnnouncementActivity.class));
		// The announcement screen shows the first of two notices; its operate button then leads to
		// the home screen with the chosen enterprise saved.
		Session.waitForText(notice, "官方公告(1/2)");
		notice.findViewById(R.id.btnOperate).performClick();
		Session.nextStarted(MainActivity.class);
		assertEquals(TestServer.SECOND_ENTERPRISE, LoginConfig.getEnterpriseNo(login));

		// the remembered enterprise is entered straight away next time
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// logIn now fills the newly built screen held in login; with the enterprise remembered,
		// this login must open the announcements and not the chooser.
		logIn(TestServer.WANGWU, TestServer.PASSWORD, false);
		assertEquals(OfficialAnnouncementActivity.class.getName(), Session
				.nextStarted(ChooseEnterpriseActivity.class, OfficialAnnouncementActivity.class).getComponent().getClassName());
	}
}
