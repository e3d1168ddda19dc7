/*
 * Drives the internal mail search dialog end to end under Robolectric against the test server. A
 * mail is first posted over HTTP as 李四, so the server already holds it when 张三 logs in and opens
 * the mail list from its home tile. The list's search box then opens the dialog. The test checks
 * the empty-input toast, a one-hit search, opening that hit, and that the searched word reappears
 * in the history of a newly opened dialog.
 */
package cn.oa.android.app.common;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.pms.PmsDetailActivity;
import cn.oa.android.app.pms.PmsListFragment;
import cn.oa.android.app.pms.PmsMessagesActivity;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The search dialog of the list modules, from the search box of the internal mail list.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {

	/** 李四 sends 张三 a mail, as his client would. */
	static void mailFromLisi(String title) throws IOException {
		// TestServer.start() supplies the base that the API path is appended to. The form body is
		// written by hand, so each value is URL-encoded in UTF-8 to keep the Chinese title and
		// content intact.
		HttpURLConnection http = (HttpURLConnection) new URL(TestServer.start() + "v2/api/com/pms_ajax").openConnection();
		// Marking the connection for output lets it send a request body; getOutputStream needs
		// this.
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(("action=sendpms&userno=" + TestServer.LISI_NO + "&enterpriseno=" + TestServer.ENTERPRISE + "&readers="
					+ TestServer.ZHANGSAN_NO + "&title=" + URLEncoder.encode(title, "UTF-8") + "&content="
					+ URLEncoder.encode("请在周五前提交", "UTF-8")).getBytes("UTF-8"));
		}
		// Reading the response code completes the exchange, and 200 confirms the mail exists
		// before the list is opened.
		assertEquals(200, http.getResponseCode());
	}

	/** The mail list, from its tile. */
	static PmsListFragment openMailList() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN, TestServer.ENTERPRISE));
		Session.clickTile(Session.homeTiles(main), "内部邮件");
		PmsMessagesActivity box = Session.open(Session.nextStarted(PmsMessagesActivity.class));
		// The fragment and its search edit appear asynchronously; waiting for both keeps the click
		// from running on null.
		Wait.waitFor(() -> box.getFragment(0) != null && ((PmsListFragment) box.getFragment(0)).getSearchEdit() != null);
		return (PmsListFragment) box.getFragment(0);
	}

	/** Its search box opens the dialog. */
	static MySearchDialog openSearch(PmsListFragment list) {
		list.getSearchEdit().performClick();
		// Robolectric records the most recently shown dialog, which is the one the click opened.
		return (MySearchDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void dialogFindsAMailSentEarlierOpensItAndKeepsTheWord() throws IOException {
		mailFromLisi("差旅报销单据");
		PmsListFragment list = openMailList();
		MySearchDialog dialog = openSearch(list);
		dialog.findViewById(R.id.initiate_search_layout).performClick();
		// With no text entered, the search only shows this toast and runs nothing.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		dialog.searchInput.setText("报销");
		dialog.findViewById(R.id.initiate_search_layout).performClick();
		// The search completes off the main thread, so the test waits for exactly one hit.
		Wait.waitFor(() -> dialog.results.size() == 1);
		assertEquals("差旅报销单据", dialog.results.get(0).getTitle());
		ListView results = (ListView) dialog.findViewById(R.id.result_list);
		// row 1: after the list's header
		results.performItemClick(results.getAdapter().getView(1, null, results), 1, 1);
		Session.nextStarted(PmsDetailActivity.class);

		dialog.dismiss();
		// A fresh dialog after dismiss shows that the word is kept beyond a single dialog
		// instance.
		MySearchDialog again = openSearch(list);
		assertEquals("报销", again.historyList.getAdapter().getItem(0));
	}
}
