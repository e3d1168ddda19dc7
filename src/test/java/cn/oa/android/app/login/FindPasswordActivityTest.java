/*
 * Drives the login screen's help dialog into the password-recovery screens and checks both routes:
 * a new password set with an SMS code, and a reset mail sent to a bound address. help restarts the
 * test server and the process, builds a login screen and picks a dialog item. codeFor submits a
 * phone number and opens the modification screen, and newPassword completes the reset with the
 * code carried in that screen's intent. The SMS test changes 王五's password and restores the shared
 * one in a finally block, whatever the outcome.
 */
package cn.oa.android.app.login;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import cn.oa.android.app.ChooseEnterpriseActivity;
import cn.oa.android.app.R;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The login screen's help: a new password by SMS code or a reset mail. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

	/** The help dialog of the login screen, and its item; returns the screen it opens. */
	private static FindPasswordActivity help(int item) {
		// Each call restarts the test server and the process before building the login screen, so
		// every test that goes through help starts anew.
		TestServer.start();
		Session.newProcess();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.help).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The item is found in the dialog's decor view by the id passed in: R.id.forget_password
		// leads to the SMS route and R.id.init_phone to the mail route, as the tests below use
		// them.
		dialog.getWindow().getDecorView().findViewById(item).performClick();
		return Session.open(Session.nextStarted(FindPasswordActivity.class));
	}

	private static ModificationPasswordActivity codeFor(String phone) {
		FindPasswordActivity find = help(R.id.forget_password);
		((EditText) find.findViewById(R.id.edit_verify_num)).setText(phone);
		find.findViewById(R.id.btn_verify_next).performClick();
		return Session.open(Session.nextStarted(ModificationPasswordActivity.class));
	}

	private static void login(String account, String password, Class<?> next) {
		// This builds another login screen without restarting anything, so it runs against
		// whatever password newPassword has just set.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_input)).setText(account);
		((EditText) login.findViewById(R.id.password_input)).setText(password);
		login.findViewById(R.id.button).performClick();
		Session.nextStartedNamed(next.getName());
	}

	/** Asks a code for the phone and sets the password with the code the SMS brings. */
	private static void newPassword(String phone, String password) {
		// The code is then taken from the verificationCode extra the modification screen was
		// started with, so nothing depends on a fixed code value.
		ModificationPasswordActivity reset = codeFor(phone);
		((EditText) reset.findViewById(R.id.code_input)).setText(reset.getIntent().getStringExtra("verificationCode"));
		reset.findViewById(R.id.next_btn).performClick();
		((EditText) reset.findViewById(R.id.modify_password_input)).setText(password);
		((EditText) reset.findViewById(R.id.modify_password_confirm)).setText(password);
		reset.findViewById(R.id.modify_password_submit).performClick();
		// The reset counts as done only once the success text appears on the screen.
		Session.waitForText(reset, "密码修改成功");
	}

	@Test
	public void smsCodeLetsTheUserSetANewPassword() {
		newPassword("13800000003", "wang5678");
		// A login with the new password must lead to the enterprise chooser, the screen 王五 reaches
		// after logging in.
		try {
			login(TestServer.WANGWU, "wang5678", ChooseEnterpriseActivity.class);
		} finally {
			// Runs even if the login fails, putting back TestServer.PASSWORD so later logins as 王五
			// still work.
			newPassword("13800000003", TestServer.PASSWORD);
		}
	}

	@Test
	public void wrongSmsCodeAndMismatchedPasswordsAreRefused() {
		ModificationPasswordActivity reset = codeFor("13800000002");
		((EditText) reset.findViewById(R.id.code_input)).setText("0000");
		// The made-up code 0000 must be refused with the error_verification text, and the
		// code-entry layout must stay visible, so the screen has not moved on to the password
		// step.
		reset.findViewById(R.id.next_btn).performClick();
		Session.waitForText(reset, reset.getString(R.string.error_verification));
		assertEquals(android.view.View.VISIBLE, reset.findViewById(R.id.verify_layout).getVisibility());
		((EditText) reset.findViewById(R.id.code_input)).setText(reset.getIntent().getStringExtra("verificationCode"));
		// With the right code from the intent the screen advances; the two differing passwords
		// below must then be refused with the mismatch message.
		reset.findViewById(R.id.next_btn).performClick();
		((EditText) reset.findViewById(R.id.modify_password_input)).setText("li123456");
		((EditText) reset.findViewById(R.id.modify_password_confirm)).setText("li654321");
		reset.findViewById(R.id.modify_password_submit).performClick();
		Session.waitForText(reset, "两次输入的密码不一致");
	}

	@Test
	public void resetMailIsSentToTheBoundAddress() {
		// Opens the same screen from the init_phone item, where the mail fields are used.
		FindPasswordActivity find = help(R.id.init_phone);
		((EditText) find.findViewById(R.id.edit_byemail_pwd)).setText("lisi@oa.example");
		find.findViewById(R.id.btn_byemail_confirm).performClick();
		// The confirmation must quote the address that was entered.
		Session.waitForText(find, "已向您的邮箱 lisi@oa.example 发送密码重置邮件");
	}
}
