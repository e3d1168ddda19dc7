/*
 * Checks PhoneTools.checkUserIsJoin on four replies: only the one with returncode 1000 and a
 * content object counts as joined.
 */
package cn.oa.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneToolsTest {

	/** GetPermissionTask lets the login through only for a member's permission reply. */
	@Test
	public void onlyAMembersPermissionReplyCountsAsJoined() {
		assertTrue(PhoneTools.checkUserIsJoin("{\"returncode\":1000,\"content\":{\"nowtime\":\"2024-05-06 08:30:00\","
				+ "\"propertyname\":\"公司\",\"headcount\":3,\"isboss\":\"1\",\"permission\":[\"Task_Admin\"]},"
				+ "\"data\":[{\"phoneNumber\":\"13800000001\"}]}"));
		assertFalse(PhoneTools.checkUserIsJoin("{\"returncode\":1003,\"message\":\"您没有权限登录，请联系管理员\"}"));
		// Returncode 1000 alone isn't enough without content.
		assertFalse(PhoneTools.checkUserIsJoin("{\"returncode\":1000,\"success\":true}"));
		// A body that isn't JSON yields false rather than an exception.
		assertFalse(PhoneTools.checkUserIsJoin("<html>502 Bad Gateway</html>"));
	}
}
