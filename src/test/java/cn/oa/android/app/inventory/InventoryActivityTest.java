/*
 * Logs in as 张三, opens the stock-taking module from its home tile and checks that the 中山路店 check
 * is listed in tab 0 but not the 人民路店 one, which shows in tab 1 only once that tab is selected.
 */
package cn.oa.android.app.inventory;

import static org.junit.Assert.assertTrue;


import cn.oa.android.app.MainActivity;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stock-taking module: the submitted checks and the drafts, from the server's check history. */
@RunWith(RobolectricTestRunner.class)
public class InventoryActivityTest {

	/**
	 * Returns false while the tab's fragment does not exist yet, so waitFor keeps polling instead
	 * of failing on null. A row matches only by equals on the adapter item, so the two spaces
	 * between shop and date are part of the match.
	 */
	private static boolean shows(InventoryActivity screen, int tab, String row) {
		MyInventoryActivityFragment list = (MyInventoryActivityFragment) screen.getFragment(tab);
		if (list == null) {
			return false;
		}
		for (int i = 0; i < list.listView.getAdapter().getCount(); i++) {
			if (row.equals(list.listView.getAdapter().getItem(i))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void recordsAndDraftsAreListedInTheirTabs() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN));
		Session.clickTile(Session.homeTiles(main), "存货盘点");
		InventoryActivity screen = Session.open(Session.nextStarted(InventoryActivity.class));
		Wait.waitFor(() -> shows(screen, 0, "中山路店  2024-05-06"));
		// This absence check runs after the wait above has seen tab 0 loaded, so it cannot pass on
		// a list that is merely still empty.
		assertTrue(!shows(screen, 0, "人民路店  2024-05-07"));
		screen.selectTab(1, 0);
		Wait.waitFor(() -> shows(screen, 1, "人民路店  2024-05-07"));
	}
}
