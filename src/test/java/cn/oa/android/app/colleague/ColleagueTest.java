/*
 * Exercises the colleague directory against the test server: the home tab's department tree and
 * its detail screen, syncing a name without pinyin, the multi-select picker with its 已选择 tab,
 * select-all and exclude, the SMS screen, and the followed-subordinates grid. Lists fill in
 * asynchronously, so list() waits for an exact row count before any row is touched. The picker
 * tests start from pickZhangsanAndLisi, which leaves users 1 and 2 selected with the selected tab
 * showing.
 */
package cn.oa.android.app.colleague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.pms.SentPmsActivity;
import cn.oa.android.app.process.ProcessSelectPeopleActivity;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ColleagueTest {

	/** Waits until the list (shown once the directory is synced) holds count rows. */
	private static ListView list(android.app.Activity activity, int id, int count) {
		// The view is looked up again on each try, since it may not be in the layout until the
		// sync is done. The count must match exactly, so extra rows also keep the wait going.
		Wait.waitFor(() -> {
			ListView list = (ListView) activity.findViewById(id);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
		});
		// Looked up once more after the wait, so the caller gets the view that held the expected
		// count.
		return (ListView) activity.findViewById(id);
	}

	/** Expands the department in row i. */
	private static void expand(ListView tree, int i) {
		// A department row expands when it is clicked with its own freshly built view. Both
		// position and id are i.
		tree.performItemClick(tree.getAdapter().getView(i, null, tree), i, i);
	}

	@Test
	public void homeTabSyncsTheDirectoryAndOpensAColleague() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN));
		// tab3 hosts the colleague screen inside the LocalActivityManager, so the current activity
		// there is the ColleagueBaseActivity.
		main.getTabHost().setCurrentTabByTag("tab3");
		ColleagueBaseActivity tab = (ColleagueBaseActivity) main.getLocalActivityManager().getCurrentActivity();
		// 总经理办公室 → 张三 and 市场部
		ListView tree = list(tab, R.id.listView, 1);
		// One top department is listed. Expanding it gives three rows: the department, 张三 and 市场部.
		expand(tree, 0);
		list(tab, R.id.listView, 3);
		// ColleagueService reads what the sync stored. It counts 3 colleagues for 张三, and
		// department number 1's first subdepartment is 市场部.
		ColleagueService service = new ColleagueService(tab);
		assertEquals(3, service.countColleagues(TestServer.ZHANGSAN_NO, TestServer.ENTERPRISE));
		assertEquals("市场部", service.getSubDepartments(1, TestServer.ENTERPRISE).get(0).name);

		// Row 1 is 张三. Clicking it opens the detail screen, whose fields fill in once loaded.
		tree.getAdapter().getView(1, null, tree).performClick();
		Colleague_detailActivity detail = Session.open(Session.nextStarted(Colleague_detailActivity.class));
		Wait.waitFor(() -> "13800000001".equals(((TextView) detail.findViewById(R.id.mobile)).getText().toString()));
		assertEquals("总经理办公室", ((TextView) detail.findViewById(R.id.department)).getText().toString());
		detail.findViewById(R.id.call).performClick();
		// The call button starts an activity on a tel: uri built from the mobile number.
		assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.sms).performClick();
		// The SMS button opens SentSmsActivity with the number, and the mail button opens
		// SentPmsActivity with the colleague's name and user number.
		assertEquals("13800000001", Session.nextStarted(SentSmsActivity.class).getStringExtra("mobile"));
		detail.findViewById(R.id.pms).performClick();
		Intent mail = Session.nextStarted(SentPmsActivity.class);
		assertEquals("张三", mail.getStringExtra("name"));
		assertEquals(TestServer.ZHANGSAN_NO, mail.getIntExtra("id", 0));
	}

	@Test
	public void colleagueWhoseNameHasACharacterWithoutPinyinIsSynced() throws Exception {
		// The server must be up before the account is registered and its enterprise created
		// directly through the API client.
		TestServer.start();
		cn.oa.android.api.ApiClient client = Session.<cn.oa.android.app.MainApp>app().getApiClient();
		// 乄 has no pinyin reading
		client.createEnterprise(client.registerPhone("13900000020", TestServer.PASSWORD, "林乄"), "02088880020", "北山示例软件有限公司", "101");
		// The new user's tree has one department, which expands to two rows. The test passes once
		// the sync has stored the 林乄 row.
		MainActivity main = Session.open(Session.login("13900000020"));
		main.getTabHost().setCurrentTabByTag("tab3");
		ColleagueBaseActivity tab = (ColleagueBaseActivity) main.getLocalActivityManager().getCurrentActivity();
		expand(list(tab, R.id.listView, 1), 0);
		list(tab, R.id.listView, 2);
	}

	/** Opens the picker as a compose screen does, picks 张三 and 李四 in the tree and shows them under 已选择. */
	private static ColleagueBaseActivity pickZhangsanAndLisi() {
		Session.login(TestServer.ZHANGSAN);
		// Built as a compose screen starts it: no preselected users and select_num 0.
		ColleagueBaseActivity picker = Robolectric.buildActivity(ColleagueBaseActivity.class,
				new Intent().putExtra("users", "").putExtra("select_num", 0)).setup().get();
		ListView tree = list(picker, R.id.listView, 1);
		expand(tree, 0);
		// 市场部 → 李四 and 王五
		expand(list(picker, R.id.listView, 3), 2);
		list(picker, R.id.listView, 5);
		// After both expansions, rows 1 and 3 are 张三 and 李四, and clicking them selects users 1 and
		// 2 in that order.
		tree.getAdapter().getView(1, null, tree).performClick();
		tree.getAdapter().getView(3, null, tree).performClick();
		assertEquals("[1, 2]", picker.getSelectedUsers().toString());
		picker.findViewById(R.id.tab_selected).performClick();
		return picker;
	}

	@Test
	public void pickerReturnsTheColleaguesTickedAndNotExcluded() {
		ColleagueBaseActivity picker = pickZhangsanAndLisi();
		ListView selected = list(picker, R.id.contact_person_lv, 2);
		// Clicking row 1 of the selected list ticks 李四, and exclude removes the ticked row.
		selected.performItemClick(selected.getAdapter().getView(1, null, selected), 1, 1);
		picker.findViewById(R.id.exclude).performClick();
		// as a user, presses 确定 once the reloaded list shows the one colleague left
		list(picker, R.id.contact_person_lv, 1);
		picker.findViewById(R.id.confirm).performClick();

		// The picker finishes with result code 100 and returns 张三 alone: number "1", name 张三,
		// count 1.
		assertEquals(100, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("1", result.getStringExtra("usernostr"));
		assertEquals("张三", result.getStringExtra("executives"));
		assertEquals(1, result.getIntExtra("allCount", 0));
	}

	@Test
	public void colleaguePickedAfterAllWereExcludedIsKeptWhenNothingIsTicked() {
		ColleagueBaseActivity picker = pickZhangsanAndLisi();
		list(picker, R.id.contact_person_lv, 2);
		// Select-all and then exclude empty the selected list, so nothing is left to tick.
		picker.findViewById(R.id.select_all).performClick();
		picker.findViewById(R.id.exclude).performClick();
		list(picker, R.id.contact_person_lv, 0);
		picker.findViewById(R.id.tab_department).performClick();
		ListView tree = list(picker, R.id.listView, 1);
		expand(tree, 0);
		list(picker, R.id.listView, 3);
		// Picking 张三 again in the department tree puts him back under 已选择.
		tree.getAdapter().getView(1, null, tree).performClick(); // 张三 again
		picker.findViewById(R.id.tab_selected).performClick();
		list(picker, R.id.contact_person_lv, 1);
		// Exclude with nothing ticked removes no one, so [1] remains.
		picker.findViewById(R.id.exclude).performClick();
		assertEquals("[1]", picker.getSelectedUsers().toString());
	}

	@Test
	public void selectAllRightAfterAnExcludeShowsTheColleagueLeft() {
		ColleagueBaseActivity picker = pickZhangsanAndLisi();
		ListView selected = list(picker, R.id.contact_person_lv, 2);
		selected.performItemClick(selected.getAdapter().getView(1, null, selected), 1, 1);
		picker.findViewById(R.id.exclude).performClick();
		// Select-all is clicked before the list reloads from the exclude, and the one colleague
		// left must still be selected and shown.
		picker.findViewById(R.id.select_all).performClick(); // before the list is reloaded
		list(picker, R.id.contact_person_lv, 1);
		assertEquals("[1]", picker.getSelectedUsers().toString());
	}

	@Test
	public void colleagueTickedStaysTickedWhenItsRowIsReusedForAnother() {
		ColleagueBaseActivity picker = pickZhangsanAndLisi();
		ListView selected = list(picker, R.id.contact_person_lv, 2);
		View row = selected.getAdapter().getView(0, null, selected);
		// The checkbox ticks 张三 on row 0's view.
		row.findViewById(R.id.checkBox).performClick(); // 张三
		// scrolled out of sight, the row's view comes back for 李四
		selected.getAdapter().getView(1, row, selected);
		picker.findViewById(R.id.exclude).performClick();
		ListView left = list(picker, R.id.contact_person_lv, 1);
		assertEquals("李四", ((TextView) left.getAdapter().getView(0, null, left).findViewById(R.id.contact_person_name_tv)).getText().toString());
	}

	@Test
	public void sentSmsChecksTheNumberAndSendsFromThePhone() {
		// the phone's SIM subscription (SmsManager.divideMessage would ask the phone's SMS service for it)
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		Session.login(TestServer.ZHANGSAN);
		SentSmsActivity sms = Robolectric.buildActivity(SentSmsActivity.class,
				new Intent().putExtra("mobile", "1380000000")).setup().get();
		// The starting number has ten digits, so sending is refused with a toast and nothing is
		// sent.
		sms.contentInput.setText("明早九点开会");
		sms.findViewById(R.id.sent_button).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		// With an eleven-digit number the text goes out through SmsManager to that address, and
		// the screen finishes.
		sms.mobileInput.getEditText().setText("13800000002");
		sms.findViewById(R.id.sent_button).performClick();
		assertEquals("13800000002",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("明早九点开会", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertTrue(sms.isFinishing());
	}

	@Test
	public void followedSubordinatesAreSavedAndRemoved() {
		Session.login(TestServer.ZHANGSAN);
		ColleagueCommonActivity common = Robolectric.buildActivity(ColleagueCommonActivity.class).setup().get();
		// The holder's loaded flag shows that the followed list has arrived. Cell 0 starts the
		// picker.
		Wait.waitFor(() -> common.getCurrentHolder().loaded);
		common.getCurrentHolder().gridView.performItemClick(null, 0, 0);
		Intent pick = Session.nextStarted(ProcessSelectPeopleActivity.class);
		UserInfo lisi = new UserInfo();
		lisi.userNo = TestServer.LISI_NO;
		lisi.userName = "李四";
		ArrayList<UserInfo> picked = new ArrayList<UserInfo>();
		picked.add(lisi);
		// The picker's answer is supplied directly: result code 100, with 李四 in selectList and his
		// number in selectNos.
		shadowOf(common).receiveResult(pick, 100, new Intent().putParcelableArrayListExtra("selectList", picked)
				.putExtra("selectNos", String.valueOf(TestServer.LISI_NO)));

		// the next visit loads them from the server
		ColleagueCommonActivity again = Robolectric.buildActivity(ColleagueCommonActivity.class).setup().get();
		// A new screen reads from the server, so two users mean the save went through, with 李四
		// second.
		Wait.waitFor(() -> again.getCurrentHolder().users.size() == 2);
		assertEquals("李四", again.getCurrentHolder().users.get(1).userName);
		// A long press on cell 1 asks for confirmation, and the positive button removes him.
		// directUserNos empties once that is done.
		again.getCurrentHolder().gridView.getOnItemLongClickListener().onItemLongClick(null, null, 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(() -> again.directUserNos.isEmpty());

		// A third visit loads just one user, which shows that the removal reached the server.
		ColleagueCommonActivity third = Robolectric.buildActivity(ColleagueCommonActivity.class).setup().get();
		Wait.waitFor(() -> third.getCurrentHolder().loaded);
		assertEquals(1, third.getCurrentHolder().users.size());
	}
}
