/*
 * Drives the PassWordUpdate screen, opened from the settings tab as lisi. type() fills the old
 * password and both new fields, then presses the button. One test changes the password and proves
 * the next login needs the new one. Because the server keeps the change for the rest of the run,
 * setPassword puts the old password back through the app's AfinalClient in a finally block. The
 * other test checks the screen's own refusals, which start nothing.
 */
package cn.oa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PassWordUpdateTest {

	private static PassWordUpdate openFromSettings() {
		SettingActivity settings = SettingActivityTest.settingsTab(Session.login(TestServer.LISI));
		settings.findViewById(R.id.passwordView).performClick();
		return Session.open(Session.nextStarted(PassWordUpdate.class));
	}

	private static void type(PassWordUpdate screen, String old, String password, String again) {
		((EditText) screen.findViewById(R.id.password_input_old)).setText(old);
		((EditText) screen.findViewById(R.id.newpassword_input)).setText(password);
		((EditText) screen.findViewById(R.id.newpassword_again)).setText(again);
		screen.findViewById(R.id.password_login_button).performClick();
	}

	/** Sets lisi's password through the app's client (the server keeps it for the other tests of the run). */
	private static void setPassword(String old, String password) {
		// A one-element array lets the anonymous callback set a flag that the wait below can read.
		boolean[] done = new boolean[1];
		Session.<MainApp>app().getAfinalClient().updatePassword(TestServer.LISI_NO, TestServer.ENTERPRISE, "password", old,
				password, new HttpCallBack() {
					@Override
					public void onResult(Object res, boolean error, String msg) {
						done[0] = true;
					}

					@Override
					public void onFailure() {
					}
				});
		// Only onResult sets the flag, so this returns once the server has answered.
		Wait.waitFor(() -> done[0]);
	}

	@Test
	public void changedPasswordIsNeededAtTheNextLogin() {
		PassWordUpdate screen = openFromSettings();
		type(screen, TestServer.PASSWORD, "abc12345", "abc12345");
		// After a successful change the screen starts LoginActivity, and a toast follows.
		Intent login = Session.nextStarted(LoginActivity.class);
		Session.waitForText(screen, "密码修改成功，重新登录生效");
		try {
			LoginActivity again = Session.open(login);
			((EditText) again.findViewById(R.id.account_input)).setText(TestServer.LISI);
			((EditText) again.findViewById(R.id.password_input)).setText(TestServer.PASSWORD);
			again.findViewById(R.id.button).performClick();
			// The old password is now refused with the server's message.
			Session.waitForText(again, "用户名或密码错误");
			((EditText) again.findViewById(R.id.password_input)).setText("abc12345");
			again.findViewById(R.id.button).performClick();
			Session.nextStarted(MainActivity.class);
		} finally {
			// Runs even when an assertion fails, so other tests logging in as lisi with PASSWORD
			// still succeed.
			setPassword("abc12345", TestServer.PASSWORD);
		}
	}

	@Test
	public void mismatchedNewPasswordsAreRefusedBeforeSending() {
		PassWordUpdate screen = openFromSettings();
		type(screen, TestServer.PASSWORD, "abc12345", "abc12346");
		Session.waitForText(screen, "两次输入的密码不一致");
		// Both new passwords match here, but "abc" has 3 characters, which is below the 6-20
		// range.
		type(screen, TestServer.PASSWORD, "abc", "abc");
		Session.waitForText(screen, "密码应为6-20个字符");
		// Neither refusal started any screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
