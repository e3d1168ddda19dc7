/*
 * Runs the email module under Robolectric against a GreenMail server that serves SMTP, POP3 and
 * IMAP on dynamic ports of 127.0.0.1. A new server is started before each test and stopped after
 * it. Accounts are added through the module's manual settings screen (saveServers, addAccount),
 * which is given the live ports, and are read back from its database through EmailDBOperation.
 * deliver puts mail on the server as 李四, and openMailbox opens an account from the account list.
 * The tests cover setup, inbox paging and refresh, reply, forward, delete, attachments and the
 * boot-started polling service, checking outgoing mail in GreenMail's received messages.
 */
package cn.oa.android.app.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.api.types.EmailInfo;
import cn.oa.android.app.BootBroadcastReceiver;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The email module against a GreenMail server on 127.0.0.1, reached through the module's own manual account settings.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {
	/**
	 * ADDRESS and PASSWORD are the GreenMail login created in setUp and typed into the settings
	 * screens.
	 */
	private static final String ADDRESS = "zhangsan@oamail.com";
	private static final String PASSWORD = "mail-secret";
	/**
	 * Sender of every delivered mail, and so the recipient of replies.
	 */
	private static final String FRIEND = "lisi@oamail.com";

	/**
	 * A new server for each test, so no mailbox content carries over between tests.
	 */
	private GreenMail server;

	@Before
	public void setUp() {
		// Port 0 with dynamicPort binds free ports, so the tests always read the actual ports back
		// from getSmtp, getPop3 and getImap.
		server = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort(),
				new ServerSetup(0, "127.0.0.1", "pop3").dynamicPort(), new ServerSetup(0, "127.0.0.1", "imap").dynamicPort() });
		server.start();
		// The login name is the full address, the same value the app is given.
		server.setUser(ADDRESS, ADDRESS, PASSWORD);
		// Logging in as 张三 comes first because accounts are stored and read back under 张三's user
		// number.
		Session.login(TestServer.ZHANGSAN);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void manualSetupFromTheEmailTileAddsTheAccount() {
		// In this fresh state the entry screen starts quick setup at once; its intent is kept so
		// the result can be returned to it later.
		EmailActivity entry = Robolectric.buildActivity(EmailActivity.class).setup().get();
		Intent quickIntent = Session.nextStarted(EmailSettingActivity.class);
		EmailSettingActivity quick = Session.open(quickIntent);
		((EditText) quick.findViewById(R.id.setting_email_add_input)).setText(ADDRESS);
		((EditText) quick.findViewById(R.id.setting_email_psw_input)).setText(PASSWORD);
		((DetailHeadView) quick.findViewById(R.id.header_layout)).getCommentLayout().performClick();
		// Quick setup hands the address over to the manual screen, which shows it prefilled.
		Intent manualIntent = Session.nextStarted(EmailSettingActivity2.class);
		EmailSettingActivity2 manual = Session.open(manualIntent);
		assertEquals(ADDRESS, text(manual, R.id.emailaddress));
		saveServers(manual, "pop3");
		// The manual screen finishes only after the server accepts the login and the account is
		// saved.
		Wait.waitFor(manual::isFinishing);

		// Robolectric does not pass results between these activities, so result code 100 is fed
		// back by hand: quick setup then finishes, and the entry screen opens the account tabs.
		shadowOf(quick).receiveResult(manualIntent, 100, null);
		assertTrue(quick.isFinishing());
		shadowOf(entry).receiveResult(quickIntent, 100, null);
		Session.nextStarted(EmailAddressTabActivity.class);
		EmailAddressInfo account = accounts().get(0);
		assertEquals(ADDRESS, account.getAdress());
		assertEquals("127.0.0.1", account.getPopserver());
		// The port is stored as text, so it is compared as a string.
		assertEquals(String.valueOf(server.getSmtp().getPort()), account.getSmtpport());
	}

	@Test
	public void manualSetupRefusesAWrongPassword() {
		// The intent carries an empty password, and a wrong one is typed before saving.
		EmailSettingActivity2 manual = Robolectric.buildActivity(EmailSettingActivity2.class,
				new Intent().putExtra("address", ADDRESS).putExtra("password", "")).setup().get();
		((EditText) manual.findViewById(R.id.emailpassword)).setText("wrong");
		saveServers(manual, "pop3");
		// GreenMail rejects the login, and the screen reports it with this toast.
		Wait.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(manual.isFinishing());
		// A failed check stores no account.
		assertTrue(accounts().isEmpty());
	}

	@Test
	public void quickSetupSendsUnknownProvidersToManualSetup() {
		EmailSettingActivity quick = Robolectric.buildActivity(EmailSettingActivity.class).setup().get();
		((EditText) quick.findViewById(R.id.setting_email_add_input)).setText(ADDRESS);
		((EditText) quick.findViewById(R.id.setting_email_psw_input)).setText(PASSWORD);
		quick.findViewById(R.id.setting_ok_btn).performClick();
		// oamail.com is not a provider that quick setup knows.
		assertEquals("快速设置暂不支持该类邮箱,请尝试手动设置", ShadowToast.getTextOfLatestToast());

		addAccount("pop3");
		quick.findViewById(R.id.setting_ok_btn).performClick();
		// With the same input the message changes once the account exists, so the duplicate check
		// runs before the provider lookup.
		assertEquals("您已经添加过该邮箱地址了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackSetupAddsTheAccountAndSendsTheFeedback() throws Exception {
		EmailSettingActivity3 feedback = Robolectric.buildActivity(EmailSettingActivity3.class,
				new Intent().putExtra("address", ADDRESS)).setup().get();
		((EditText) feedback.findViewById(R.id.passwordInput)).setText(PASSWORD);
		((DetailHeadView) feedback.findViewById(R.id.detailhead)).getCommentLayout().performClick();
		Intent manualIntent = Session.nextStarted(EmailSettingActivity2.class);
		EmailSettingActivity2 manual = Session.open(manualIntent);
		saveServers(manual, "pop3");
		Wait.waitFor(manual::isFinishing);
		// Returning code 100 makes the feedback screen open the compose screen in feedback mode.
		shadowOf(feedback).receiveResult(manualIntent, 100, null);

		NewEmailActivity compose = Session.open(Session.nextStarted(NewEmailActivity.class));
		assertTrue(compose.isFeedback);
		assertEquals("张三的意见反馈", compose.subjectItem.getContentText());
		compose.contentEdit.setText("希望增加夜间模式");
		send(compose);
		Wait.waitFor(() -> server.getReceivedMessages().length == 1);
		// The recipient is the module's fixed feedback address, not anything typed in.
		assertEquals("feedback@example.com", server.getReceivedMessages()[0].getAllRecipients()[0].toString());
		assertEquals("张三的意见反馈", server.getReceivedMessages()[0].getSubject());
	}

	@Test
	public void manageTabEditsAndDeletesTheAccount() {
		addAccount("pop3");
		EmailAddressTabActivity tabs = Session.open(new Intent(RuntimeEnvironment.getApplication(), EmailAddressTabActivity.class));
		// Tab 1 is the manage tab; its activity is taken from the tab host's LocalActivityManager.
		tabs.getTabHost().setCurrentTab(1);
		ChooseEmailActivity manage = (ChooseEmailActivity) tabs.getLocalActivityManager().getCurrentActivity();
		// Clicking an account row opens a popup with edit and delete.
		clickRow((ListView) manage.findViewById(R.id.list_view), 0);
		manage.popupView.findViewById(R.id.popup_edit_btn).performClick();
		EmailAddressEditActivity edit = Session.open(Session.nextStarted(EmailAddressEditActivity.class));
		assertEquals(ADDRESS, text(edit, R.id.email_addressedit_address_edittext));
		((EditText) edit.findViewById(R.id.email_addressedit_nickname_edittext)).setText("张三工作邮箱");
		edit.findViewById(R.id.email_addressedit_save_button).performClick();
		Wait.waitFor(edit::isFinishing);
		assertEquals("张三工作邮箱", accounts().get(0).getNickname());

		clickRow((ListView) manage.findViewById(R.id.list_view), 0);
		manage.popupView.findViewById(R.id.popup_delete_btn).performClick();
		// The delete runs only after the confirmation.
		confirm();
		assertTrue(accounts().isEmpty());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Removing the only account sends the user back to the entry screen.
		Session.nextStarted(EmailActivity.class);
	}

	@Test
	public void inboxShowsDeliveredMailAndTheDetailRepliesThroughSmtp() throws Exception {
		addAccount("pop3");
		deliver("季度计划", "<p>请查收季度计划</p>", minutesAgo(5), null);
		EmailTabActivity mailbox = openMailbox();
		EmailReceiveActivity inbox = (EmailReceiveActivity) mailbox.getLocalActivityManager().getCurrentActivity();
		Wait.waitFor(() -> inbox.emailList.size() == 1);
		// Row 1 because row 0 of the inbox is a header; the title shows the sender's local part.
		View row = rowView(inbox.listView, 1);
		assertEquals("lisi", text(row, R.id.item_title));
		assertEquals("季度计划", text(row, R.id.item_content));

		clickRow(inbox.listView, 1);
		EmailDetialActivity detail = Session.open(Session.nextStarted(EmailDetialActivity.class));
		assertEquals("季度计划", text(detail, R.id.title));
		assertTrue(detail.email.getContent().contains("请查收季度计划"));
		// Opening the detail marks the mail read, so the unread count falls to 0.
		assertEquals(0, new EmailDBOperation(detail).countUnreadReceived(TestServer.ZHANGSAN_NO, ADDRESS));

		((DetailHeadView) detail.findViewById(R.id.email_header)).getCommentLayout().performClick();
		// Clicking the header opens a popup holding reply, forward and remove.
		detail.popupWindow.getContentView().findViewById(R.id.reply_layout).performClick();
		NewEmailActivity reply = Session.open(Session.nextStarted(NewEmailActivity.class));
		assertEquals(FRIEND, reply.toItem.getContentText());
		reply.contentEdit.setText("收到，谢谢");
		send(reply);
		// The reply reaches the server with the 回复： prefix on the subject.
		Wait.waitFor(() -> received("回复：季度计划") != null);
		assertEquals(FRIEND, received("回复：季度计划").getAllRecipients()[0].toString());
	}

	@Test
	public void imapInboxRefreshesLoadsOlderMailAndDropsDeletedMail() throws Exception {
		addAccount("imap");
		for (int i = 1; i <= 11; i++) {
			// Mail i is dated 60 - i minutes ago, so 周报11 is the newest and 周报1 the oldest.
			deliver("周报" + i, "第" + i + "周", minutesAgo(60 - i), null);
		}
		EmailReceiveActivity inbox = (EmailReceiveActivity) openMailbox().getLocalActivityManager().getCurrentActivity();
		// The first load shows the 10 newest of the 11, newest first.
		Wait.waitFor(() -> inbox.emailList.size() == 10);
		assertEquals("周报11", inbox.emailList.get(0).getTitle());

		// Calling the listener directly stands in for scrolling to the end and loads the next
		// page, which holds only the oldest mail.
		inbox.listView.lastItemVisibleListener.onLastItemVisible();
		Wait.waitFor(() -> inbox.emailList.size() == 11);
		assertEquals("周报1", inbox.emailList.get(10).getTitle());

		deliver("新通知", "明天开会", minutesAgo(1), null);
		// The refresh fetches mail newer than the list's top and puts it first: 11 + 1 = 12.
		inbox.listView.refreshListener.onRefresh();
		Wait.waitFor(() -> inbox.emailList.size() == 12);
		assertEquals("新通知", inbox.emailList.get(0).getTitle());

		// Row 1 is the newest mail, 新通知, after the header.
		clickRow(inbox.listView, 1);
		Intent detailIntent = Session.nextStarted(EmailDetialActivity.class);
		EmailDetialActivity detail = Session.open(detailIntent);
		((DetailHeadView) detail.findViewById(R.id.email_header)).getCommentLayout().performClick();
		detail.popupWindow.getContentView().findViewById(R.id.remove_layout).performClick();
		confirm();
		assertTrue(detail.isFinishing());
		// The detail's result code is fed back to the inbox, which drops the removed mail: 12 - 1
		// = 11, leaving 周报11 on top.
		shadowOf(inbox).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
		assertEquals(11, inbox.emailList.size());
		assertEquals("周报11", inbox.emailList.get(0).getTitle());
	}

	@Test
	public void composeSendsThroughSmtpAndTheSentListForwardsAndBatchDeletes() throws Exception {
		addAccount("pop3");
		EmailTabActivity mailbox = openMailbox();
		((DetailHeadView) mailbox.findViewById(R.id.detailhead)).getCommentLayout().performClick();
		Intent composeIntent = Session.nextStarted(NewEmailActivity.class);
		NewEmailActivity compose = Session.open(composeIntent);
		compose.toItem.setContentText(FRIEND);
		// The navigation bar's right button is pressed before the CC item is filled in.
		compose.findViewById(R.id.nbv_right_button).performClick();
		compose.ccItem.setContentText("wangwu@oamail.com");
		compose.subjectItem.setContentText("会议纪要");
		compose.contentEdit.setText("见附件说明");
		send(compose);
		Wait.waitFor(compose::isFinishing);
		// GreenMail keeps one received copy per recipient, so one TO and one CC give two.
		assertEquals(2, server.getReceivedMessages().length);
		assertEquals("会议纪要", server.getReceivedMessages()[0].getSubject());
		assertEquals("wangwu@oamail.com", server.getReceivedMessages()[0].getRecipients(jakarta.mail.Message.RecipientType.CC)[0].toString());
		// Result code 99 tells the mailbox a mail was sent; fed back, it switches the mailbox to
		// the sent tab.
		assertEquals(99, shadowOf(compose).getResultCode());

		shadowOf((android.app.Activity) mailbox).receiveResult(composeIntent, 99, null);
		EmailSendActivity sent = (EmailSendActivity) mailbox.getLocalActivityManager().getCurrentActivity();
		Wait.waitFor(() -> sent.emailList != null && sent.emailList.size() == 1);
		// The sent list has no header row, so its first mail is at 0.
		clickRow(sent.listView, 0);
		EmailDetialActivity detail = Session.open(Session.nextStarted(EmailDetialActivity.class));
		assertEquals("会议纪要", text(detail, R.id.title));
		((DetailHeadView) detail.findViewById(R.id.email_header)).getCommentLayout().performClick();
		detail.popupWindow.getContentView().findViewById(R.id.forward_layout).performClick();
		// The forward dialog's item 0 forwards as email.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		NewEmailActivity forward = Session.open(Session.nextStarted(NewEmailActivity.class));
		assertEquals("转发：会议纪要", forward.subjectItem.getContentText());
		// Item 1 of the same dialog forwards as an internal message instead, marked by the
		// forward2 extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(Session.nextStartedNamed("cn.oa.android.app.pms.SentPmsActivity").getBooleanExtra("forward2", false));

		// Menu item 0 turns on selection mode, so the row click below selects the mail instead of
		// opening it.
		shadowOf(sent).clickMenuItem(0);
		clickRow(sent.listView, 0);
		assertEquals(1, sent.selectedIds.size());
		// The delete button sits in a popup window that the application shadow records.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deleteBtn).performClick();
		confirm();
		Wait.waitFor(() -> sent.emailList.isEmpty());
	}

	@Test
	public void detailOpensAnAttachmentFetchedFromTheServer() throws Exception {
		File report = File.createTempFile("report", ".txt");
		EmailDetialActivity detail = touchAttachment("pop3", report);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Item 1 of the attachment menu starts the download; downloadedFiles maps the file name to
		// the saved path once it is written.
		Wait.waitFor(() -> detail.downloadedFiles.get(report.getName()) != null);
		assertEquals("季度报告正文",
				new String(Files.readAllBytes(new File(detail.downloadedFiles.get(report.getName())).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void attachmentLostWithTheConnectionIsNotKeptAsDownloaded() throws Exception {
		File report = File.createTempFile("report", ".txt");
		EmailDetialActivity detail = touchAttachment("imap", report);
		// the connection drops once the attachment is found, before it is saved
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			task.run();
			server.stop();
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Session.waitForText(detail, "无法下载");
		// A failed download records no path for the file.
		assertNull(detail.downloadedFiles.get(report.getName()));
	}

	/** Delivers a mail with the file attached, opens it from the inbox and taps the attachment, which offers its menu. */
	private EmailDetialActivity touchAttachment(String protocol, File file) throws Exception {
		addAccount(protocol);
		Files.write(file.toPath(), "季度报告正文".getBytes(StandardCharsets.UTF_8));
		deliver("报告", "见附件", minutesAgo(3), file);
		EmailReceiveActivity inbox = (EmailReceiveActivity) openMailbox().getLocalActivityManager().getCurrentActivity();
		Wait.waitFor(() -> inbox.emailList.size() == 1);
		// The list entry is flagged as having an attachment from the mail's second MIME part.
		assertTrue(inbox.emailList.get(0).isIscontainatt());
		clickRow(inbox.listView, 1);
		EmailDetialActivity detail = Session.open(Session.nextStarted(EmailDetialActivity.class));
		View attachment = ((View) detail.findViewById(R.id.attachements_layout)).findViewById(R.id.name);
		assertEquals(file.getName(), ((TextView) attachment).getText().toString());
		// A down then up event is dispatched because the attachment view reacts to touch events,
		// not to a click.
		touch(attachment, MotionEvent.ACTION_DOWN);
		touch(attachment, MotionEvent.ACTION_UP);
		return detail;
	}

	@Test
	public void bootStartsThePollingServiceThatStoresNewMailAndNotifies() throws Exception {
		addAccount("pop3");
		deliver("系统通知", "服务器维护", new Date(System.currentTimeMillis() - 30000), null);
		// Delivering the boot broadcast by hand starts the app's services.
		new BootBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started;
		// Other services may start first, so the started-service queue is read until
		// EmailService's intent comes up.
		while (!(started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent()
				.getClassName().equals(EmailService.class.getName())) {
		}
		// Only create() is called; the service polls and notifies by itself, which the wait below
		// observes.
		ServiceController<EmailService> service = Robolectric.buildService(EmailService.class, started).create();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The new-mail notification is posted with id 0.
		Wait.waitFor(() -> shadowOf(notifications).getNotification(0) != null);
		Notification notice = shadowOf(notifications).getNotification(0);
		assertEquals("您有1封新邮件", shadowOf(notice).getContentTitle().toString());

		// the system ends the service: the app's process lives on (a System.exit is refused, not run)
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			// Any System.exit reached while the service is destroyed becomes a SecurityException,
			// and the finally block removes the manager either way.
			service.destroy();
		} finally {
			System.setSecurityManager(null);
		}
		List<EmailInfo> stored = new EmailDBOperation(RuntimeEnvironment.getApplication()).getReceived(TestServer.ZHANGSAN_NO, ADDRESS);
		// The polled mail was stored in the module's database under 张三's number.
		assertEquals("系统通知", stored.get(0).getTitle());
	}

	@Test
	public void messageDeletedByItsIdIsRemovedFromTheServer() throws Exception {
		addAccount("pop3");
		// deleting logs in with the address's local part: its mailbox on the server
		GreenMailUser mailbox = server.setUser("zhangsan@localhost", "zhangsan", PASSWORD);
		// saveChanges sets the Message-ID header, which deleteMessageById matches on.
		MimeMessage message = GreenMailUtil.createTextEmail(ADDRESS, FRIEND, "旧通知", "已过期", server.getPop3().getServerSetup());
		message.saveChanges();
		mailbox.deliver(message);
		assertTrue(new ReceiveEmail2().deleteMessageById(accounts().get(0), message.getMessageID()));
		// GreenMail's IMAP host manager holds every mailbox, so it shows the POP3 deletion too.
		assertEquals(0, server.getManagers().getImapHostManager().getInbox(mailbox).getMessageCount());
	}

	/** Fills the manual settings screen with the GreenMail hosts and ports and saves. */
	private void saveServers(EmailSettingActivity2 manual, String protocol) {
		// IMAP must be chosen before the port is typed, because the port field serves both POP3
		// and IMAP.
		if (protocol.equals("imap")) {
			manual.findViewById(R.id.imapbutton).performClick();
		}
		((EditText) manual.findViewById(R.id.pop3server)).setText("127.0.0.1");
		((EditText) manual.findViewById(R.id.pop3port)).setText(String.valueOf(
				protocol.equals("imap") ? server.getImap().getPort() : server.getPop3().getPort()));
		((EditText) manual.findViewById(R.id.smtpserver)).setText("127.0.0.1");
		((EditText) manual.findViewById(R.id.smtpport)).setText(String.valueOf(server.getSmtp().getPort()));
		// Saving checks the login against the server before storing anything.
		manual.findViewById(R.id.save).performClick();
	}

	private void addAccount(String protocol) {
		EmailSettingActivity2 manual = Robolectric.buildActivity(EmailSettingActivity2.class,
				new Intent().putExtra("address", ADDRESS).putExtra("password", PASSWORD)).setup().get();
		saveServers(manual, protocol);
		// Waiting for the screen to finish means the account was accepted and stored.
		Wait.waitFor(manual::isFinishing);
	}

	/** The mailbox as the account list opens it: tapping the account in the "所有账户" tab. */
	private EmailTabActivity openMailbox() {
		EmailAddressTabActivity tabs = Session.open(new Intent(RuntimeEnvironment.getApplication(), EmailAddressTabActivity.class));
		ChooseEmailActivity all = (ChooseEmailActivity) tabs.getLocalActivityManager().getCurrentActivity();
		// The account list has no header, so the first account is row 0.
		clickRow((ListView) all.findViewById(R.id.list_view), 0);
		return Session.open(Session.nextStarted(EmailTabActivity.class));
	}

	private List<EmailAddressInfo> accounts() {
		return new EmailDBOperation(RuntimeEnvironment.getApplication()).getAddresses(TestServer.ZHANGSAN_NO);
	}

	/** 李四 sends a mail to the account through GreenMail's SMTP server. */
	private void deliver(String subject, String html, Date sent, File attachment) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", "127.0.0.1");
		props.put("mail.smtp.port", String.valueOf(server.getSmtp().getPort()));
		javax.mail.internet.MimeMessage message = new javax.mail.internet.MimeMessage(javax.mail.Session.getInstance(props));
		message.setFrom(new InternetAddress(FRIEND));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(ADDRESS));
		// The subject charset is set so the Chinese subject is encoded for transport.
		message.setSubject(subject, "utf-8");
		// The sent date sets the mail's place in the inbox, newest first.
		message.setSentDate(sent);
		MimeMultipart body = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		// The HTML text is the first part; an attachment, when given, becomes the second.
		text.setContent(html, "text/html; charset=utf-8");
		body.addBodyPart(text);
		if (attachment != null) {
			MimeBodyPart file = new MimeBodyPart();
			file.attachFile(attachment);
			body.addBodyPart(file);
		}
		message.setContent(body);
		// Transport.send reads the SMTP host and port from the session's properties.
		Transport.send(message);
	}

	/**
	 * Returns the first received mail with exactly this subject, or null if there is none yet, so
	 * it can be polled inside Wait.waitFor.
	 */
	private MimeMessage received(String subject) {
		for (MimeMessage message : server.getReceivedMessages()) {
			try {
				if (subject.equals(message.getSubject())) {
					return message;
				}
			} catch (jakarta.mail.MessagingException e) {
				// The checked exception is wrapped because the method is called from lambdas.
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	private static Date minutesAgo(int minutes) {
		// The L suffix makes the product a long before it is subtracted from the current time.
		return new Date(System.currentTimeMillis() - minutes * 60000L);
	}

	private static void send(NewEmailActivity compose) {
		((DetailHeadView) compose.findViewById(R.id.detailhead)).getCommentLayout().performClick();
	}

	/** Taps the positive button of the latest confirmation dialog. */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button posted before the next assertion reads
		// its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View rowView(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void clickRow(ListView list, int position) {
		// The row view, position and id are all given the same index, as the app's click handlers
		// receive them.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// The event has equal down and event times, lands at (1, 1) and carries no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
