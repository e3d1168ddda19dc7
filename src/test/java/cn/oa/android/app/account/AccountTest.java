/*
 * Tests of the account book reached from the 个人应用 tile. Entries are made in NewAccountActivity,
 * stored offline through AccountInfoDao and shown in day, week and month views; the 同步 menu item
 * sends them to the server and loads the server copies back. openAccountBook returns a controller
 * so tests can pause and resume the book, and rowText reads one field of a list row by building
 * that row from the adapter.
 */
package cn.oa.android.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.types.AccountInfo;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.PersonalActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.offline.savedata.AccountInfoDao;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The account book, from the 个人应用 tile: entries are kept offline and synced with the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static ActivityController<AccountActivity> openAccountBook() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN));
		Session.clickTile(Session.homeTiles(main), "个人应用");
		PersonalActivity personal = Session.open(Session.nextStarted(PersonalActivity.class));
		Session.clickTile((GridView) personal.findViewById(R.id.gridview), personal.getString(R.string.account));
		// The book is built from the started intent rather than opened with Session.open, so its
		// lifecycle controller stays available to the tests.
		return Robolectric.buildActivity(AccountActivity.class, Session.nextStarted(AccountActivity.class)).setup();
	}

	static NewAccountActivity newEntry(AccountActivity book) {
		book.findViewById(R.id.account_make_record).performClick();
		return Session.open(Session.nextStarted(NewAccountActivity.class));
	}

	static String rowText(ListView list, int row, int id) {
		// getView with no recycled view builds the row afresh, so the text is what the adapter
		// holds now.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void entryShowsInDayWeekAndMonthAndIsSynced() {
		ActivityController<AccountActivity> book = openAccountBook();
		NewAccountActivity entry = newEntry(book.get());
		((TextView) entry.findViewById(R.id.new_account_money)).setText("12.5");
		((TextView) entry.findViewById(R.id.new_account_kind)).setText("午餐");
		((DetailHeadView) entry.findViewById(R.id.new_account_head)).getCommentLayout().performClick();
		assertTrue(entry.isFinishing());
		// The book is paused and resumed before its day total is read, which must then show the
		// new entry as $12.5.
		book.pause().resume();
		assertEquals("$12.5", ((TextView) book.get().findViewById(R.id.day_expense)).getText().toString());

		book.get().findViewById(R.id.day_layout).performClick();
		AccountDayActivity day = Session.open(Session.nextStarted(AccountDayActivity.class));
		ListView dayList = (ListView) day.findViewById(R.id.account_day_list);
		assertEquals(1, dayList.getAdapter().getCount());
		assertEquals("午餐支出", rowText(dayList, 0, R.id.account_day_item_name));
		// An expense shows in the day list as its kind plus 支出, with a minus sign before the
		// amount.
		assertEquals("-$12.5", rowText(dayList, 0, R.id.account_day_item_money));

		book.get().findViewById(R.id.week_layout).performClick();
		AccountWeekActivity week = Session.open(Session.nextStarted(AccountWeekActivity.class));
		assertEquals("$12.5", ((TextView) week.findViewById(R.id.expense)).getText().toString());
		assertEquals(1, ((ListView) week.findViewById(R.id.listWeeklyAccount)).getAdapter().getCount());
		// The next week is empty and the previous one holds the entry again, so the buttons move
		// one week each way.
		week.findViewById(R.id.next_week_button).performClick();
		assertEquals(0, ((ListView) week.findViewById(R.id.listWeeklyAccount)).getAdapter().getCount());
		week.findViewById(R.id.previous_week_button).performClick();
		assertEquals(1, ((ListView) week.findViewById(R.id.listWeeklyAccount)).getAdapter().getCount());

		book.get().findViewById(R.id.month_layout).performClick();
		AccountMonthActivity month = Session.open(Session.nextStarted(AccountMonthActivity.class));
		assertEquals("$12.5", ((TextView) month.findViewById(R.id.accountmonth_expenseamount)).getText().toString());
		assertEquals(1, ((ListView) month.findViewById(R.id.accountmonth_accountlist)).getAdapter().getCount());

		// 编辑 before the first sync: the entry is still new
		dayList.performItemClick(dayList.getAdapter().getView(0, null, dayList), 0, 0);
		// The row click opens a popup whose edit button starts NewAccountActivity again for this
		// entry.
		day.popupView.findViewById(R.id.popup_edit_btn).performClick();
		NewAccountActivity edit = Session.open(Session.nextStarted(NewAccountActivity.class));
		((TextView) edit.findViewById(R.id.new_account_money)).setText("15");
		((DetailHeadView) edit.findViewById(R.id.new_account_head)).getCommentLayout().performClick();

		// 同步: the entry goes to the server and comes back from it with its server id.
		shadowOf(day).clickMenuItem(3);
		// After the sync the day list must hold one entry with a server id above 0, so the edit
		// did not add a second entry, and the amount is the edited 15.
		Wait.waitFor(() -> day.accountList.size() == 1 && day.accountList.get(0).getServerid() > 0);
		assertEquals("午餐", day.accountList.get(0).getCategory());
		assertEquals(15, day.accountList.get(0).getMoney(), 0);
	}

	@Test
	public void entryUploadedBeforeAFailedSyncIsNotUploadedAgain() throws Exception {
		ActivityController<AccountActivity> book = openAccountBook();
		// an edited entry whose server copy is gone: its upload fails after the new entry's
		AccountInfoDao.addAccountInfoOffLine(TestServer.ZHANGSAN_NO, 0, 1, "2001-01-02", "", 0, "旧账", "", 8, "");
		// The first entry the DAO lists for syncing is taken as the one just added, and its id is
		// then used to edit it offline.
		int stale = AccountInfoDao.getCogradientData(TestServer.ZHANGSAN_NO, 0).get(0).getAccountid();
		AccountInfoDao.editAccountInfoOffLine(TestServer.ZHANGSAN_NO, stale, 99999, 1, "2001-01-02", "", 0, "旧账", "", 8, "");
		NewAccountActivity entry = newEntry(book.get());
		((TextView) entry.findViewById(R.id.new_account_date)).setText("2001-01-02");
		((TextView) entry.findViewById(R.id.new_account_money)).setText("20");
		((TextView) entry.findViewById(R.id.new_account_kind)).setText("早餐");
		((DetailHeadView) entry.findViewById(R.id.new_account_head)).getCommentLayout().performClick();
		book.get().findViewById(R.id.week_layout).performClick();
		AccountWeekActivity week = Session.open(Session.nextStarted(AccountWeekActivity.class));
		// The first sync fails on the stale entry after the new one was sent; the second must not
		// send the new one again.
		for (int sync = 0; sync < 2; sync++) {
			shadowOf(week).clickMenuItem(3);
			// Each sync counts as over when its progress dialog closes.
			Wait.waitFor(() -> !week.progressDialog.isShowing());
		}
		int copies = 0;
		// The server's list for 张三 is read directly, and the 早餐 entries on it are counted.
		for (AccountInfo info : Session.<MainApp>app().getApiClient().listAccounts(TestServer.ZHANGSAN_NO, 1)) {
			copies += info.getCategory().equals("早餐") ? 1 : 0;
		}
		assertEquals(1, copies);
		AccountInfoDao.ClearAccountList(); // the failing entry would fail the other tests' syncs
	}

	@Test
	public void entryWithoutAmountIsNotSaved() {
		NewAccountActivity entry = newEntry(openAccountBook().get());
		((TextView) entry.findViewById(R.id.new_account_kind)).setText("打车");
		((DetailHeadView) entry.findViewById(R.id.new_account_head)).getCommentLayout().performClick();
		// Without an amount the save shows the empty-amount string and the screen stays open.
		assertEquals(entry.getString(R.string.account_amount_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(entry.isFinishing());
	}
}
