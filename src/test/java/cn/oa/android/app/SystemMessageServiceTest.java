/*
 * Tests that SystemMessageService turns server data into notifications and that boot starts it.
 * The mail test sends a mail from 张三 to 李四 through the app's HTTP client, waits for the callback,
 * then logs in as 李四 and creates the service, which must post notification id 2. The boot test
 * checks which services are started and in what order.
 */
package cn.oa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.email.EmailService;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageServiceTest {

	@Test
	public void newMailPushedToTheUserShowsAsANotification() {
		Session.login(TestServer.ZHANGSAN);
		// A one-element array lets the anonymous callback set the flag the lambda below reads; a
		// plain local could not be assigned from it.
		boolean[] sent = new boolean[1];
		Session.<MainApp>app().getAfinalClient().sendPms(TestServer.ZHANGSAN_NO, TestServer.ENTERPRISE, "周会", "周一九点",
				String.valueOf(TestServer.LISI_NO), "", "", 0, 0, 0, new HttpCallBack() {
					@Override
					public void onResult(Object result, boolean error, String msg) {
						// onFailure leaves the flag false, so a failed send never ends the wait
						// below.
						sent[0] = !error;
					}

					@Override
					public void onFailure() {
					}
				});
		Wait.waitFor(() -> sent[0]);

		// The service is created only after switching to 李四, the recipient.
		Session.login(TestServer.LISI);
		ServiceController<SystemMessageService> service = Robolectric.buildService(SystemMessageService.class).create();
		NotificationManager manager = (NotificationManager) Session.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The mail notice is looked up under id 2, and only the fixed part of its text is checked,
		// not the count.
		Wait.waitFor(() -> shadowOf(manager).getNotification(2) != null);
		Notification notification = shadowOf(manager).getNotification(2);
		assertTrue(String.valueOf(notification.extras.get(Notification.EXTRA_TEXT)).contains("封未读内部邮件"));
		service.destroy();
	}

	@Test
	public void bootStartsTheReminderServices() {
		Session.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot receiver runs on the main looper, so it is idled before the started services
		// are read; SystemMessageService must come first, then EmailService.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowApplication application = shadowOf(Session.<MainApp>app());
		assertEquals(SystemMessageService.class.getName(), application.getNextStartedService().getComponent().getClassName());
		assertEquals(EmailService.class.getName(), application.getNextStartedService().getComponent().getClassName());
	}
}
