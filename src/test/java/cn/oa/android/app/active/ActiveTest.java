/*
 * Tests of company events from the 活动 tile. openEvents logs in or reuses a home screen, newEvent
 * fills the create form, and openEvent polls the first tab's list for a title and opens its detail
 * once loaded. Publishing goes through TaskService, so tests wait for its queue to empty before
 * another user reads the event. The tests share seeded server data, such as the 羽毛球友谊赛 event that
 * one test deletes.
 */
package cn.oa.android.app.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.background.Offline;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Company events, from the 活动 tile of the module grid.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveTest {

	static ActiveActivity openEvents(String account) {
		return openEvents((MainActivity) Session.open(Session.login(account, TestServer.ENTERPRISE)));
	}

	static ActiveActivity openEvents(MainActivity main) {
		Session.clickTile(Session.homeTiles(main), "活动");
		return Session.open(Session.nextStarted(ActiveActivity.class));
	}

	/** Waits for the event in the first tab's list and opens it. */
	static ActiveDetailActivity openEvent(ActiveActivity events, String title) {
		// Only the first tab's fragment is searched, so an event must be listed there to be found.
		ActiveListFragment list = (ActiveListFragment) events.getFragment(0);
		int[] position = new int[1];
		Wait.waitFor(() -> {
			for (int i = 0; i < list.items.size(); i++) {
				ListInfo item = list.items.get(i);
				if (title.equals(item.getTitle())) {
					// The position is the item index plus one; both the row view and the click use
					// it.
					position[0] = i + 1;
					return true;
				}
			}
			return false;
		});
		ListView view = list.listView;
		view.performItemClick(view.getAdapter().getView(position[0], null, view), position[0], position[0]);
		ActiveDetailActivity detail = Session.open(Session.nextStarted(ActiveDetailActivity.class));
		// The detail loads in the background; the wait ends once its data has arrived.
		Wait.waitFor(() -> detail.activeDetail != null);
		return detail;
	}

	static void touch(View view) {
		// Only an ACTION_DOWN at 0,0 is sent; the end date view reacts to it with the date dialog
		// that newEvent confirms.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	static NewActiveActivity newEvent(ActiveActivity events) {
		events.headView.getCommentLayout().performClick();
		return Session.open(Session.nextStarted(NewActiveActivity.class));
	}

	/** A new event with its title, its end date picked, 香山 as its place and the first choice of invitees. */
	static NewActiveActivity newEvent(ActiveActivity events, String title) {
		NewActiveActivity create = newEvent(events);
		((NewItemView) create.findViewById(R.id.new_item_title)).getEditText().setText(title);
		touch(create.endDateView);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so the date chosen in the dialog reaches the form before the
		// place is typed.
		shadowOf(Looper.getMainLooper()).idle();
		((NewItemView) create.findViewById(R.id.new_item_area)).getEditText().setText("香山");
		create.toUsersItem.performClick();
		// The first item of the invitee dialog is chosen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return create;
	}

	@Test
	public void eventCreatedByOneUserIsJoinedByAnother() {
		NewActiveActivity create = newEvent(openEvents(TestServer.ZHANGSAN), "周末爬山");
		create.findViewById(R.id.commentbtn).performClick();
		assertTrue(create.isFinishing());
		// The event is sent by a background task; waiting until the download manager has no tasks
		// means the server has it before LISI looks.
		Wait.waitFor(() -> TaskService.getDownloadManager(create, create.app).getTaskCount() == 0);

		ActiveDetailActivity detail = openEvent(openEvents(TestServer.LISI), "周末爬山");
		assertEquals("香山", detail.areaView.getText().toString());
		// joinState is a static field of ActiveDetailActivity, read here as 0 before the join.
		assertEquals(0, ActiveDetailActivity.joinState);
		detail.findViewById(R.id.btn_join_active_detail).performClick();
		Wait.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

		ActiveDetailActivity again = openEvent(openEvents(TestServer.LISI), "周末爬山");
		// Opening the event again must show has_join as 1.
		assertEquals(1, again.activeDetail.getHas_join());
	}

	@Test
	public void eventQueuedWhileTheServerIsUnreachableIsListedFirstUnderMyEvents() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN, TestServer.ENTERPRISE));
		NewActiveActivity create = newEvent(openEvents(main), "离线活动");
		// The publish click runs through Offline.submit, so it is queued while the server cannot
		// be reached.
		Offline.submit(create.findViewById(R.id.commentbtn)::performClick);

		ActiveActivity events = openEvents(main);
		Wait.waitFor(() -> events.getFragment(0) != null);
		// The queued event shows as a waiting row in the first tab, and that row opens the
		// background tasks.
		Offline.waitingRowOpensBackgroundTasks(((ActiveListFragment) events.getFragment(0)).listView, "离线活动", R.id.send_time);
	}

	@Test
	public void managerDeletesTheEvent() {
		ActiveDetailActivity detail = openEvent(openEvents(TestServer.ZHANGSAN), "羽毛球友谊赛");
		detail.findViewById(R.id.btn_edit_active_detail).performClick();
		detail.morePanel.findViewById(R.id.first_item_textview).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(detail::isFinishing);
		// Deleting ends the detail with result code 199.
		assertEquals(199, shadowOf(detail).getResultCode());
	}

	@Test
	public void publicEventStaysPublicWhenEdited() {
		// the seeded 羽毛球友谊赛 is public too, but managerDeletesTheEvent deletes it
		NewActiveActivity create = newEvent(openEvents(TestServer.ZHANGSAN), "全员聚餐");
		create.findViewById(R.id.item_public_view).performClick();
		create.findViewById(R.id.commentbtn).performClick();
		Wait.waitFor(() -> TaskService.getDownloadManager(create, create.app).getTaskCount() == 0);

		ActiveDetailActivity detail = openEvent(openEvents(TestServer.ZHANGSAN), "全员聚餐");
		// A public event has an empty viewUser.
		assertEquals("", detail.viewUser);
		detail.findViewById(R.id.btn_edit_active_detail).performClick();
		detail.morePanel.findViewById(R.id.third_item_textview).performClick();
		NewActiveActivity edit = Session.open(Session.nextStarted(NewActiveActivity.class));
		// Editing the event keeps the public box ticked and the private one clear.
		assertTrue(((CheckBox) edit.findViewById(R.id.cb_public)).isChecked());
		assertFalse(((CheckBox) edit.findViewById(R.id.cb_private)).isChecked());
	}

	@Test
	public void eventWithoutTitleIsNotPublished() {
		NewActiveActivity create = newEvent(openEvents(TestServer.ZHANGSAN));
		create.findViewById(R.id.commentbtn).performClick();
		assertEquals("请填写活动主题！", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
	}
}
