/*
 * Tests the account flows that come before the home screen: phone registration with a verification
 * code, password and code checks, joining or creating an enterprise, admin approval of join
 * requests, the security question at login, and inviting a colleague. Each test starts TestServer,
 * and most use Session.newProcess before building the first screen. Later steps depend on earlier
 * ones, because accounts made through the app's ApiClient or its screens are stored on the server
 * and logged into afterwards. As in the mail tests, results between activities are delivered by
 * hand with receiveResult.
 */
package cn.oa.android.app.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.SettingActivity;
import cn.oa.android.app.SettingActivityTest;
import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.app.login.LoginTabActivity;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * The register screen lives inside LoginTabActivity's tab host as a child activity, so it is
	 * reached by switching to "tab2" and asking the LocalActivityManager for the current activity.
	 */
	private static RegisterActivity registerTab() {
		TestServer.start();
		Session.newProcess();
		LoginTabActivity tabs = Robolectric.buildActivity(LoginTabActivity.class).setup().get();
		tabs.getTabHost().setCurrentTabByTag("tab2");
		return (RegisterActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The name is the same for every call. Only phone and passwords vary, since they are what the
	 * validation under test looks at.
	 */
	private static void fill(RegisterActivity register, String phone, String password, String confirm) {
		register.phoneInput.setText(phone);
		register.passwordInput.setText(password);
		register.confirmPasswordInput.setText(confirm);
		register.nameInput.setText("钱七");
		register.registerButton.performClick();
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A new account through the app's own client, as the register screens make it. */
	private static int newAccount(String phone) {
		// registerPhone throws checked exceptions. They are wrapped so that the helper can be used
		// inside lambdas and tests without a throws clause.
		try {
			// The returned user number is what JoinOrCreateActivity expects in its "userno" extra.
			return Session.<cn.oa.android.app.MainApp>app().getApiClient().registerPhone(phone, TestServer.PASSWORD, "孙八");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void registerFromTheLoginTabsWithTheCodeSentToThePhone() {
		RegisterActivity register = registerTab();
		fill(register, "13900000010", "654321", "654321");
		Intent next = Session.nextStarted(VerificationActivity.class);
		VerificationActivity verification = Session.open(next);
		// A wrong code is refused by toast, and the screen stays usable for the right one.
		verification.codeInput.setText("abc");
		verification.findViewById(R.id.verify).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// The code the app sent is carried in the verification screen's own "code" extra, so the
		// test reads it from there.
		verification.codeInput.setText(next.getStringExtra("code"));
		verification.findViewById(R.id.verify).performClick();
		Intent joinOrCreate = Session.nextStarted(JoinOrCreateActivity.class);
		// The new user's number must be above WANGWU_NO, the highest seeded number the tests use.
		assertTrue(joinOrCreate.getIntExtra("userno", 0) > TestServer.WANGWU_NO);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// the phone is taken now
		fill(registerTab(), "13900000010", "654321", "654321");
		Session.waitForText(register, "该手机号码已注册");
	}

	@Test
	public void badPasswordsAndAnExpiredCodeAreRefused() {
		RegisterActivity register = registerTab();
		fill(register, "12345", "654321", "654321");
		assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
		// "12345" has 5 characters and "12345678901234567" has 17, one on each side of the allowed
		// 6 to 16.
		fill(register, "13900000013", "12345", "12345");
		assertEquals("请输入6到16位的密码", ShadowToast.getTextOfLatestToast());
		fill(register, "13900000013", "12345678901234567", "12345678901234567");
		assertEquals("请输入6到16位的密码", ShadowToast.getTextOfLatestToast());
		fill(register, "13900000013", "654321", "654322");
		assertEquals("两次输入的密码不匹配", ShadowToast.getTextOfLatestToast());

		fill(register, "13900000013", "654321", "654321");
		Intent next = Session.nextStarted(VerificationActivity.class);
		VerificationActivity verification = Session.open(next);
		// The main looper's clock is moved 61 seconds forward before the code is typed, and the
		// code is then refused as expired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		verification.codeInput.setText(next.getStringExtra("code"));
		verification.findViewById(R.id.verify).performClick();
		assertEquals("验证码过期，请重新发送", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void joinRequestIsAcceptedByTheAdmin() {
		TestServer.start();
		int userNo = newAccount("13900000011");
		JoinOrCreateActivity join = Robolectric.buildActivity(JoinOrCreateActivity.class,
				new Intent().putExtra("userno", userNo)).setup().get();
		// The search must return exactly one enterprise before its join button is clicked.
		join.searchEdit.setText("东方");
		join.findViewById(R.id.SEARCH_BUTTON).performClick();
		Wait.waitFor(() -> join.adapter != null && join.adapter.getCount() == 1);
		join.adapter.getView(0, null, null).findViewById(R.id.JOIN_BUTTON).performClick();
		Intent apply = Session.nextStarted(VerifyMessageActivity.class);
		VerifyMessageActivity message = Session.open(apply);
		message.reasonInput.setText("我是市场部新同事");
		message.findViewById(R.id.login).performClick();
		Wait.waitFor(message::isFinishing);
		// The reason screen's result intent is passed back with code 100. After that the row shows
		// its joined layout.
		shadowOf(join).receiveResult(apply, 100, shadowOf(message).getResultIntent());
		assertEquals(View.VISIBLE, join.adapter.getView(0, null, null).findViewById(R.id.JOINED_LAYOUT).getVisibility());

		// The enterprise's admin logs in and finds the request with the typed reason.
		Session.login(TestServer.ZHANGSAN);
		ApplyListActivity applies = Robolectric.buildActivity(ApplyListActivity.class).setup().get();
		Wait.waitFor(() -> applies.adapter != null && applies.adapter.getCount() == 1);
		View row = applies.adapter.getView(0, null, null);
		assertTrue(((android.widget.TextView) row.findViewById(R.id.content)).getText().toString().contains("市场部新同事"));
		row.findViewById(R.id.btnAgree).performClick();
		Session.waitForText(applies, "添加新同事成功");

		// the new colleague now enters the enterprise
		assertTrue(Session.login("13900000011").getComponent().getClassName().equals(MainActivity.class.getName()));
	}

	@Test
	public void secondRequestAcceptedBeforeTheFirstAnswerArrivesIsSavedAsItself() throws Exception {
		TestServer.start();
		for (String phone : new String[] { "13900000015", "13900000016" }) {
			// Two new accounts each send a join request to the seeded enterprise directly through
			// the ApiClient.
			Session.<cn.oa.android.app.MainApp>app().getApiClient().postJoinInfo(newAccount(phone), TestServer.ENTERPRISE, "申请加入");
		}
		Session.login(TestServer.ZHANGSAN);
		ApplyListActivity applies = Robolectric.buildActivity(ApplyListActivity.class).setup().get();
		Wait.waitFor(() -> applies.adapter != null && applies.adapter.getCount() == 2);
		// The second request's id is kept so it can be told apart once both have moved to
		// localMessages.
		String second = applies.joinMessages.get(1).getMsgid();
		applies.adapter.getView(0, null, null).findViewById(R.id.btnAgree).performClick();
		// the admin closes the wait dialog and refuses the second at once
		applies.progressDialog.cancel();
		applies.adapter.getView(1, null, null).findViewById(R.id.btnRefuse).performClick();
		Wait.waitFor(() -> applies.joinMessages.isEmpty() && applies.localMessages.size() == 2);
		for (cn.oa.android.api.types.JoinMessageInfo handled : applies.localMessages) {
			// Each handled message keeps its own status, as asserted: 2 for the refused second
			// request and 1 for the agreed first.
			assertEquals(handled.getMsgid().equals(second) ? 2 : 1, handled.getStatus());
		}
	}

	@Test
	public void newEnterpriseWithAnIndustryOrTheOneThatExists() {
		TestServer.start();
		int userNo = newAccount("13900000014");
		JoinOrCreateActivity join = Robolectric.buildActivity(JoinOrCreateActivity.class,
				new Intent().putExtra("userno", userNo)).setup().get();
		((cn.oa.android.app.widget.DetailHeadView) join.findViewById(R.id.DETAIL_HEAD_VIEW)).getCommentLayout().performClick();
		// The create screen is opened from JoinOrCreateActivity's head button.
		NewEnterpriseActivity create = Session.open(Session.nextStarted(NewEnterpriseActivity.class));
		create.findViewById(R.id.selectbusinessrow).performClick();
		Intent pick = Session.nextStarted(ChooseBusinessActivity.class);
		ChooseBusinessActivity business = Session.open(pick);
		Wait.waitFor(() -> business.adapter != null);
		ListView list = business.listView;
		// The industry list's first id must map to the first name shown.
		assertEquals("信息技术", business.businessNames.get(business.adapter.ids.get(0)));
		list.performItemClick(null, 0, 0);
		// Position 0 is clicked twice before the picker's result intent holds the name checked
		// below.
		list.performItemClick(null, 0, 0);
		assertEquals("软件开发", shadowOf(business).getResultIntent().getStringExtra("name"));
		shadowOf(create).receiveResult(pick, 100, shadowOf(business).getResultIntent());

		type(create, R.id.companynumber, "02088880001");
		type(create, R.id.companyname, "东方示例科技有限公司");
		create.findViewById(R.id.create).performClick();
		// Creating under a name that already exists raises a dialog. It appears asynchronously, so
		// the test waits until it is showing.
		Wait.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The dialog's neutral button opens the existing enterprise. Its verify button starts a
		// join request carrying the user and that enterprise's number.
		ExistEnterpriseActivity exist = Session.open(Session.nextStarted(ExistEnterpriseActivity.class));
		((ListView) exist.findViewById(R.id.listView)).getAdapter().getView(0, null, null).findViewById(R.id.verifyButton).performClick();
		Intent apply = Session.nextStarted(VerifyMessageActivity.class);
		assertEquals(userNo, apply.getIntExtra("userno", 0));
		assertEquals(TestServer.ENTERPRISE, apply.getIntExtra("enterpriseno", 0));

		// The same create screen is reused with a new name, which succeeds and returns to
		// LoginTabActivity.
		type(create, R.id.companyname, "西山示例软件有限公司");
		create.findViewById(R.id.create).performClick();
		Session.nextStarted(LoginTabActivity.class);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		Session.login("13900000014");
		// Logging in as the new account must load the enterprise just created.
		assertEquals("西山示例软件有限公司", Session.<cn.oa.android.app.MainApp>app().getEnterpriseInfo().getName());
	}

	@Test
	public void securityQuestionIsAnsweredBeforeEntering() {
		TestServer.start();
		Session.newProcess();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This seeded account is asked a security question at login before it can go on.
		type(login, R.id.account_input, "zhaoliu");
		type(login, R.id.password_input, TestServer.PASSWORD);
		login.findViewById(R.id.button).performClick();
		Intent ask = Session.nextStarted(VerifyQuestionActivity.class);
		VerifyQuestionActivity question = Session.open(ask);
		assertTrue(Session.shownText(question).contains("公司成立于哪一年？"));
		// An empty answer is refused locally with a toast, while a wrong answer gets an error text
		// back from the server.
		question.findViewById(R.id.verify).performClick();
		assertEquals("请输入答案", ShadowToast.getTextOfLatestToast());
		question.answerInput.setText("1999");
		question.findViewById(R.id.verify).performClick();
		Session.waitForText(question, "口令错误");
		question.answerInput.setText("2008");
		question.findViewById(R.id.verify).performClick();
		SetNameAndPwdActivity password = Session.open(Session.nextStarted(SetNameAndPwdActivity.class));
		// Only the password field is filled at first, so the mismatch toast appears before the
		// confirm field is typed.
		type(password, R.id.password_input, "zhao6789");
		password.findViewById(R.id.save).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(password, R.id.confirm_input, "zhao6789");
		password.findViewById(R.id.save).performClick();
		Session.nextStartedNamed(Session.CHOOSE_ENTERPRISE);
		// the new password is the one that logs in now
		Session.newProcess();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.account_input, "zhaoliu");
		type(login, R.id.password_input, "zhao6789");
		login.findViewById(R.id.button).performClick();
		// The login must lead on to one of the three named screens.
		Session.nextStartedNamed(Session.HOME, Session.CHOOSE_ENTERPRISE, Session.ANNOUNCEMENTS);
	}

	@Test
	public void invitingANewNumberSetsItsPasswordAndTheInviteeJoins() {
		// The invite entry is opened from the settings tab of the admin's home screen.
		SettingActivity settings = SettingActivityTest.settingsTab(Session.login(TestServer.ZHANGSAN));
		settings.findViewById(R.id.inviteView).performClick();
		InviteColActivity invite = Session.open(Session.nextStarted(InviteColActivity.class));
		invite.findViewById(R.id.invite_one).performClick();
		InviteOneActivity one = Session.open(Session.nextStarted(InviteOneActivity.class));
		one.nameEdit.setText("周九");
		one.phoneEdit.setText("13900000012");
		one.inviteButton.performClick();
		// The invitee's phone is passed on to the password screen in the "phone" extra.
		Intent next = Session.nextStarted(SetDefaultPwdActivity.class);
		assertEquals("13900000012", next.getStringExtra("phone"));
		SetDefaultPwdActivity password = Session.open(next);
		// "12345" has five characters, below the minimum of six, so it is refused before the two
		// fields are compared.
		type(password, R.id.password_input, "12345");
		type(password, R.id.confirm_input, "12345");
		password.findViewById(R.id.save).performClick();
		assertEquals("请输入6到16位的密码", ShadowToast.getTextOfLatestToast());
		type(password, R.id.password_input, TestServer.PASSWORD);
		password.findViewById(R.id.save).performClick();
		assertEquals("两次输入的密码不匹配", ShadowToast.getTextOfLatestToast());
		type(password, R.id.confirm_input, TestServer.PASSWORD);
		password.findViewById(R.id.save).performClick();
		Wait.waitFor(password::isFinishing);
		assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());

		// the invitee logs in with the password set for him and accepts
		Session.newProcess();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.account_input, "13900000012");
		type(login, R.id.password_input, TestServer.PASSWORD);
		login.findViewById(R.id.button).performClick();
		InviteMessageActivity messages = Session.open(Session.nextStarted(InviteMessageActivity.class));
		ListView list = (ListView) messages.findViewById(R.id.listView);
		Wait.waitFor(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.agree).performClick();
		Wait.waitFor(messages::isFinishing);
		// After accepting, the invitee's login goes on to MainActivity.
		assertTrue(Session.login("13900000012").getComponent().getClassName().equals(MainActivity.class.getName()));
	}
}
