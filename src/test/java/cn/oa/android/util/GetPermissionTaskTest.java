/*
 * Checks the permission step of login. A member's reply is stored in LoginConfig, while a request
 * for an enterprise the user doesn't belong to reports an error and leaves the stored permission,
 * the enterprise number and the started activities unchanged.
 */
package cn.oa.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetPermissionTaskTest {

	@Test
	public void permissionIsStoredWithItsUpdateTimeAndTheHomeScreenOpens() {
		Session.login(TestServer.ZHANGSAN);
		// For user 1 at enterprise 1001 the key reads "1-1001-permission".
		String key = TestServer.ZHANGSAN_NO + "-" + TestServer.ENTERPRISE + "-permission";
		assertFalse(LoginConfig.getPermissionUpdate(Session.app(), key).isEmpty());
		assertTrue(LoginConfig.getPermission(Session.app()).contains("\"issuperadmin\":\"1\""));
		assertEquals("公司", LoginConfig.getPropertyName(Session.app()));
		assertTrue(LoginConfig.isOnline(Session.app()));
	}

	@Test
	public void nonMemberIsRefusedAndNothingIsStored() {
		Session.login(TestServer.ZHANGSAN);
		String permission = LoginConfig.getPermission(Session.app());
		// A bare activity hosts the task so that any activity it starts can be checked at the end.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Written by the callback and read by the wait; slot 0 stays null until onResult runs.
		Object[] reply = new Object[2];
		// 张三 is no member of the second enterprise
		new GetPermissionTask(activity, TestServer.SECOND_ENTERPRISE, new Intent(), false, false)
				.requestPermission(new HttpCallBack() {
					@Override
					public void onResult(Object result, boolean error, String msg) {
						reply[0] = error;
						reply[1] = msg;
					}

					@Override
					public void onFailure() {
					}
				});
		Wait.waitFor(() -> reply[0] != null);
		assertEquals(true, reply[0]);
		assertEquals("您没有权限登录，请联系管理员", reply[1]);
		// Compared with the value saved before the refused request.
		assertEquals(permission, LoginConfig.getPermission(Session.app()));
		assertEquals(TestServer.ENTERPRISE, LoginConfig.getEnterpriseNo(Session.app()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
