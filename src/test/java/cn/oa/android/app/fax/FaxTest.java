/*
 * Tests that drive the fax screens through their views. openFax logs in an account and follows the
 * 云传真 tile to FaxTabActivity, and newFax clicks that screen's header to open NewFaxActivity. The
 * first test sends a fax as one user and finds it in that user's sent tab. It then finds the fax
 * in a second user's received tab and opens its detail. The second test leaves the number empty
 * and checks that the form stays open with a prompt.
 */
package cn.oa.android.app.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import cn.oa.android.app.MainActivity;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Faxes between the fax numbers of the seeded users, from the 云传真 tile of the module grid.
 */
@RunWith(RobolectricTestRunner.class)
public class FaxTest {

	/**
	 * Login, home screen, tile click: the FaxTabActivity returned is the activity that the tile
	 * click started.
	 */
	static FaxTabActivity openFax(String account) {
		MainActivity main = Session.open(Session.login(account));
		Session.clickTile(Session.homeTiles(main), "云传真");
		return Session.open(Session.nextStarted(FaxTabActivity.class));
	}

	static NewFaxActivity newFax(FaxTabActivity tabs) {
		// The header's comment layout opens a new fax here, and on NewFaxActivity the same control
		// sends it.
		tabs.headView.getCommentLayout().performClick();
		return Session.open(Session.nextStarted(NewFaxActivity.class));
	}

	@Test
	public void faxIsSentListedAndReceived() {
		FaxTabActivity tabs = openFax(TestServer.ZHANGSAN);
		NewFaxActivity fax = newFax(tabs);
		fax.numberEdit.setText("010-88880002");
		fax.titleEdit.setText("合同盖章页");
		fax.headView.getCommentLayout().performClick();
		// The form finishes only after the send is done, so isFinishing marks the point where the
		// toast and the lists can be checked.
		Wait.waitFor(fax::isFinishing);
		assertEquals("传真已发送", ShadowToast.getTextOfLatestToast());

		// Tab 1 is the sent list and tab 0 the received list; the fragment is only cast once
		// getFragment returns it.
		tabs.selectTab(1, 0);
		Wait.waitFor(() -> tabs.getFragment(1) != null);
		FaxSentListFragment sent = (FaxSentListFragment) tabs.getFragment(1);
		Wait.waitFor(() -> sent.faxList.size() == 1);
		assertEquals("合同盖章页", sent.faxList.get(0).getTitle());
		assertEquals("0", sent.faxList.get(0).getStatus());

		FaxTabActivity other = openFax(TestServer.LISI);
		Wait.waitFor(() -> other.getFragment(0) != null);
		FaxListFragment received = (FaxListFragment) other.getFragment(0);
		Wait.waitFor(() -> received.faxList.size() == 1);
		assertEquals("合同盖章页", received.faxList.get(0).getTitle());
		assertEquals("010-88880001", received.faxList.get(0).getSender());

		received.listView.performItemClick(received.listView.getAdapter().getView(1, null, received.listView), 1, 1);
		FaxDetailActivity detail = Session.open(Session.nextStarted(FaxDetailActivity.class));
		// faxInfo is set once the detail is loaded, and the title and sender views are read only
		// after that.
		Wait.waitFor(() -> detail.faxInfo != null);
		assertEquals("合同盖章页", detail.titleView.getText().toString());
		assertEquals("010-88880001", detail.senderView.getText().toString());
	}

	@Test
	public void faxWithoutNumberIsNotSent() {
		NewFaxActivity fax = newFax(openFax(TestServer.ZHANGSAN));
		fax.titleEdit.setText("没有号码");
		fax.headView.getCommentLayout().performClick();
		// The missing number is caught before anything is sent, so the toast is already there and
		// no wait is needed.
		assertEquals("请输入传真号码", ShadowToast.getTextOfLatestToast());
		assertFalse(fax.isFinishing());
	}
}
