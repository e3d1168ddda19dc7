/*
 * Tests of the splash screen's timed hand-off. With no saved account it opens the login screen
 * after its delay; with a saved auto-login account it logs in again and opens the home screen,
 * unless the saved account has expired. loginWithAutoLogin prepares that account by a real login
 * with auto_login ticked, in a fresh process.
 */
package cn.oa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import cn.oa.android.app.login.AccountService;
import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void firstRunOpensTheLoginScreenAfterTheSplash() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// After 1900 ms nothing has started, and after 200 ms more, 2100 in all, the login screen
		// has, so the splash delay lies between those times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void savedAutoLoginAccountLogsInAgainAndOpensTheHomeScreen() {
		loginWithAutoLogin();
		// left offline with a stale name: only a new login and permission step set them again
		LoginConfig.setOnline(Session.app(), false);
		Session.app().getSharedPreferences("LoginUser", 0).edit().putString("username", "").commit();
		// The splash screen must redo the whole login; the asserts then find the online flag, the
		// user name and the enterprise restored from the saved account.
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		Session.nextStarted(MainActivity.class);
		assertTrue(LoginConfig.isOnline(Session.app()));
		assertEquals("张三", LoginConfig.getUser(Session.app()).getUserName());
		assertEquals(TestServer.ENTERPRISE, Session.<MainApp>app().getEnterpriseNo());
	}

	@Test
	public void expiredAutoLoginGoesToTheLoginScreen() {
		loginWithAutoLogin();
		// The account is saved again with a time one second in the past, which makes the
		// auto-login expired.
		new AccountService(Session.app()).saveAccount(TestServer.ZHANGSAN, TestServer.PASSWORD, true, true,
				System.currentTimeMillis() - 1000);
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// Two seconds cover the splash delay the first test measures.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Session.nextStarted accepts either screen, and the assert then requires the login
		// screen.
		assertEquals(LoginActivity.class.getName(),
				Session.nextStarted(LoginActivity.class, MainActivity.class).getComponent().getClassName());
	}

	private static void loginWithAutoLogin() {
		TestServer.start();
		Session.newProcess();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_input)).setText(TestServer.ZHANGSAN);
		((EditText) login.findViewById(R.id.password_input)).setText(TestServer.PASSWORD);
		// Auto login is ticked before the login button, so the account is saved for the later
		// splash runs.
		login.findViewById(R.id.auto_login).performClick();
		login.findViewById(R.id.button).performClick();
		Session.nextStarted(MainActivity.class);
	}
}
