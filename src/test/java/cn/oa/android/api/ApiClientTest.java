/*
 * Calls the synchronous ApiClient against the TestServer. A read returns a parsed UserInfo, and a
 * refusal surfaces as an ApiException that carries the server's code and message.
 */
package cn.oa.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	private ApiClient api;

	@Before
	public void connect() {
		api = new ApiClient(ApiClient.createHttpApi("cn.oa.android.app:1", false));
		// Each test points the client at the test server's address before calling it.
		api.setBaseUrl(TestServer.start());
	}

	@Test
	public void readsAUserOfTheEnterprise() throws Exception {
		UserInfo user = api.getUserInfo(TestServer.LISI_NO, TestServer.ENTERPRISE);
		assertEquals(TestServer.LISI_NO, user.getUserNo());
		assertEquals("李四", user.getUserName());
		assertEquals("市场部", user.getDepartment());
	}

	/** OfficialAnnouncementActivity goes on to the home screen on the code 1001 ("no announcement"). */
	@Test
	public void aRefusalIsThrownWithItsCode() throws Exception {
		try {
			api.listOfficials(TestServer.ZHANGSAN_NO, TestServer.ENTERPRISE);
			// This line is reached only if listOfficials returns instead of throwing.
			fail();
		} catch (ApiException e) {
			assertEquals(1001, e.getErrorCode());
			assertEquals("没有新的公告", e.getMessage());
		}
	}
}
