/*
 * Tests the personal calendar's memos as 张三. A memo is typed and added, then opened in
 * CalDetailActivity either to be changed (back key, then confirm) or to be deleted (the head
 * view's comment layout, then confirm). The test hands each detail screen's result code back to
 * the calendar with receiveResult, and only after that reads the calendar's list and its calendars
 * field to see the change.
 */
package cn.oa.android.app.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.PersonalActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Memos of the personal calendar, kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class MyCalendarActivity2Test {

	/**
	 * Reaches the calendar from the home screen through the 个人应用 tile and then the 我的日历 tile,
	 * opening each screen from the intent it started.
	 */
	private static MyCalendarActivity2 openCalendar() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN));
		Session.clickTile(Session.homeTiles(main), "个人应用");
		PersonalActivity apps = Session.open(Session.nextStarted(PersonalActivity.class));
		Session.clickTile((GridView) apps.findViewById(R.id.gridview), "我的日历");
		return Session.open(Session.nextStarted(MyCalendarActivity2.class));
	}

	@Test
	public void memoIsAddedEditedAndDeleted() {
		MyCalendarActivity2 calendar = openCalendar();
		((EditText) calendar.findViewById(R.id.add_calendar_edittext)).setText("周五交周报");
		calendar.findViewById(R.id.calendar_add_button).performClick();
		ListView list = (ListView) calendar.findViewById(R.id.calendar_listview);
		// Adding one memo gives the list exactly one row, which the later steps open at position
		// 0.
		assertEquals(1, list.getAdapter().getCount());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = Session.nextStarted(CalDetailActivity.class);
		CalDetailActivity detail = Session.open(open);
		EditText text = (EditText) detail.findViewById(R.id.detail_edittext);
		assertEquals("周五交周报", text.getText().toString());
		text.setText("周四交周报");
		// Leaving with changed text raises a dialog; its positive button keeps the change and
		// finishes the detail screen.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(detail::isFinishing);
		// Only the result code is passed back, with no data intent, and the calendar still shows
		// the edited content afterwards.
		shadowOf(calendar).receiveResult(open, shadowOf(detail).getResultCode(), null);
		assertEquals("周四交周报", calendar.calendars.get(0).getContent());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		open = Session.nextStarted(CalDetailActivity.class);
		// The same row is opened again, now to delete the memo.
		CalDetailActivity second = Session.open(open);
		((DetailHeadView) second.findViewById(R.id.calendar_head_view)).getCommentLayout().performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(second::isFinishing);
		shadowOf(calendar).receiveResult(open, shadowOf(second).getResultCode(), null);
		// The head view's action on the second detail screen, once confirmed, removed the memo, so
		// the list is empty.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void emptyMemoIsNotAdded() {
		MyCalendarActivity2 calendar = openCalendar();
		// Nothing was typed, so the add button leaves the list empty.
		calendar.findViewById(R.id.calendar_add_button).performClick();
		assertEquals(0, ((ListView) calendar.findViewById(R.id.calendar_listview)).getAdapter().getCount());
	}
}
