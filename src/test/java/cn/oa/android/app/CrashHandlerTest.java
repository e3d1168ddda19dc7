package cn.oa.android.app;

import static org.junit.Assert.assertTrue;

import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crash report that MainApp's CrashHandler sends before the process ends (the ending itself is left out). */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void crashReportIsTakenByTheServer() throws Exception {
		Session.login(TestServer.ZHANGSAN);
		CrashHandler crash = CrashHandler.getInstance();
		crash.deviceInfo.put("error", "java.lang.IllegalStateException: 测试");
		crash.deviceInfo.put("time", "2024-05-06-08-30-00");
		String reply = crash.new AddExceptionTask().execute().get();
		assertTrue(reply, reply.contains("\"success\":true"));
	}
}
