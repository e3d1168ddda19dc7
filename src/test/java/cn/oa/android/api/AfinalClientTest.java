/*
 * Drives AfinalClient's asynchronous calls against the local TestServer and checks what reaches
 * the callback. Every call gets a callback from answer(), which copies the result, message and
 * error flag into fields. await() then polls until isError is set, so that flag is the completion
 * signal and must be put back to null before a second call in the same test. The tests cover a
 * login, a refused password, and the split between a server returncode and a failed transport.
 */
package cn.oa.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.oa.android.api.types.EnterpriseInfo;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;
import cn.oa.android.util.ExplainServerInfoUtil;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AfinalClientTest {
	private final AfinalClient client = new AfinalClient("cn.oa.android.app:1");
	private Object result;
	/**
	 * A Boolean rather than a boolean, so that null means no answer has come yet.
	 */
	private Boolean isError;
	private String message;

	@Before
	public void startServer() {
		// The value start() returns also serves as the server's base address: the enterprise's api
		// is compared with it, and the port inside it is swapped out below.
		TestServer.start();
	}

	private HttpCallBack answer() {
		return new HttpCallBack() {
			@Override
			public void onResult(Object res, boolean error, String msg) {
				result = res;
				message = msg;
				isError = error;
			}

			@Override
			public void onFailure() {
			}
		};
	}

	private void await() {
		// Only onResult sets isError; onFailure records nothing, so this wait ends only once
		// onResult has run.
		Wait.waitFor(() -> isError != null);
	}

	@Test
	public void loginAnswersTheUserAndHisEnterprises() {
		client.login(TestServer.WANGWU, TestServer.PASSWORD, "device-1", answer());
		await();
		assertFalse(isError);
		UserInfo user = (UserInfo) result;
		assertEquals(TestServer.WANGWU_NO, user.userNo);
		assertEquals("王五", user.userName);
		assertEquals(2, user.enterprises.size());
		EnterpriseInfo second = user.getEnterpriseInfo(TestServer.SECOND_ENTERPRISE);
		assertEquals("南山示例贸易有限公司", second.name);
		assertEquals(TestServer.start(), second.api);
		assertTrue(second.canlogin);
		assertEquals("内部邮件", second.modules.get("Pms"));
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() {
		client.login(TestServer.ZHANGSAN, "654321", "device-1", answer());
		await();
		assertTrue(isError);
		assertEquals("用户名或密码错误", message);
	}

	/**
	 * A ResultInfo (or Group, or raw text) brings its returncode to the caller, which decides (GetPermissionTask goes
	 * home on 1010); only a failed transport is an error.
	 */
	@Test
	public void onlyATransportFailureIsAnErrorForAResult() throws Exception {
		client.hasOfficialAnnouncement(TestServer.ZHANGSAN_NO, TestServer.ENTERPRISE, answer());
		await();
		assertFalse(isError);
		// Code 1010 arrives as a normal result, with isError false.
		assertEquals(1010, ((ResultInfo) result).getReturncode());

		int closed;
		// A socket on port 0 takes a free port, and try-with-resources closes it again, so nothing
		// listens on that port when the client connects to it.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		client.setUserApi(TestServer.start().replace(":" + TestServer.port() + "/", ":" + closed + "/"));
		// Without this reset, await would return at once on the first call's flag.
		isError = null;
		client.getUserInfo(TestServer.ZHANGSAN_NO, TestServer.ENTERPRISE, answer());
		await();
		assertTrue(isError);
		assertEquals(ExplainServerInfoUtil.parseReturncode(1), message);
	}
}
