package cn.oa.android.app.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Official documents: the module's tabs are fetched once, cached, and read back by the tab screen. (Nothing in the
 * app starts OfficialInitActivity; the test starts it after login.)
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialTest {

	@Test
	public void tabsFetchedOnceAreReadFromTheCache() {
		Session.login(TestServer.ZHANGSAN);
		Robolectric.buildActivity(OfficialInitActivity.class).setup();
		OfficialActivity official = Session.open(Session.nextStarted(OfficialActivity.class));
		assertEquals(2, official.modules.size());
		assertEquals("收文", official.modules.get(0).getTabName());
		assertEquals(1, official.processes.size());

		// The second start finds the tabs in the cache and goes straight on.
		OfficialInitActivity again = Robolectric.buildActivity(OfficialInitActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(2, Session.<OfficialActivity>open(Session.nextStarted(OfficialActivity.class)).modules.size());
	}

	@Test
	public void enterpriseWithoutTabsOpensAnEmptyScreen() {
		// the second enterprise has no official-document tabs
		Session.login(TestServer.WANGWU, TestServer.SECOND_ENTERPRISE);
		Robolectric.buildActivity(OfficialInitActivity.class).setup();
		OfficialActivity official = Session.open(Session.nextStarted(OfficialActivity.class));
		assertEquals(0, official.modules.size());
		assertFalse(official.isFinishing());
	}
}
