/*
 * Drives the phone conference module for the ZHANGSAN account against TestServer: members are
 * picked from the phone book, the call starts from the head button, a member's state is changed
 * through its row menu, and the call ends with the back key. Member state lives in memberList as
 * maps of strings keyed by status and mobile, polled after each action, and the history list's
 * teleInfos is read after the call.
 */
package cn.oa.android.app.teleconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;


import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A phone conference from the 电话会议 tile: set up with a number from the phone book, a member muted and unmuted, hung up
 * and redialled, ended.
 */
// By name, so the conference of contactAdded… is made after conferenceIsSetUp… counted 张三's one conference.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class TelTest {

	static TelActivity openHistory() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN));
		Session.clickTile(Session.homeTiles(main), "电话会议");
		return Session.open(Session.nextStarted(TelActivity.class));
	}

	static NewTelActivity newConference(TelActivity history) {
		// The history screen's commentbtn view opens a new conference editor.
		history.findViewById(R.id.commentbtn).performClick();
		return Session.open(Session.nextStarted(NewTelActivity.class));
	}

	/** Picks numbers from the phone book, as 添加参会人 → 手机通讯录 returns them. */
	static void pickFromPhoneBook(NewTelActivity tel, String names, String numbers) {
		// header_text_2 opens the add-member dialog; its item 0 starts the contacts picker, whose
		// answer is fed back with names and numbers as comma-terminated lists.
		tel.findViewById(R.id.header_text_2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent picked = new Intent().putExtra("executives", names).putExtra("numberstr", numbers);
		shadowOf(tel).receiveResult(Session.nextStarted(ContactTabActivity.class), 100, picked);
	}

	/** Taps the member's row and then an action of the member menu. */
	static void memberAction(NewTelActivity tel, int row, int action) {
		// getChildAt gives null for a row not yet laid out, so the row must exist first.
		Wait.waitFor(() -> tel.listView.getChildCount() > row);
		tel.listView.performItemClick(tel.listView.getChildAt(row), row, row);
		// The row click opens popupWindow; action is the id of the member action to click inside
		// it.
		tel.popupWindow.getContentView().findViewById(action).performClick();
	}

	static String stateShown(NewTelActivity tel, int row) {
		// Reads the state label as drawn in the row rather than the stored status.
		return ((TextView) tel.listView.getChildAt(row).findViewById(R.id.member_state_text)).getText().toString();
	}

	@Test
	public void conferenceIsSetUpItsMembersChangeStateAndItEnds() {
		TelActivity history = openHistory();
		NewTelActivity tel = newConference(history);
		// 王五 from the phone book joins the current user
		pickFromPhoneBook(tel, "王五,", "13800000003,");
		// Two members: the current user and the one picked.
		assertEquals(2, tel.memberList.size());
		tel.headView.getCommentLayout().performClick();
		Wait.waitFor(() -> tel.inCall);
		// inCall turns true once the conference starts, and the picked member is then at status 1.
		assertEquals("1", tel.memberList.get(1).get("status"));

		memberAction(tel, 1, R.id.member_silence);
		// Muting shows as status 3 in the member's map and unmuting as 2.
		Wait.waitFor(() -> "3".equals(tel.memberList.get(1).get("status")));
		memberAction(tel, 1, R.id.resound_layout);
		Wait.waitFor(() -> "2".equals(tel.memberList.get(1).get("status")));
		memberAction(tel, 1, R.id.member_hangup);
		// Hang-up and redial are checked through the row's drawn label rather than the map.
		Wait.waitFor(() -> "已断开".equals(stateShown(tel, 1)));
		memberAction(tel, 1, R.id.member_redial);
		Wait.waitFor(() -> !"已断开".equals(stateShown(tel, 1)));

		// The back key asks to end the call; confirming finishes the screen, leaves the member at
		// status 4 and shows the end toast.
		tel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(tel::isFinishing);
		assertEquals("4", tel.memberList.get(1).get("status"));
		assertEquals("本次电话会议结束", ShadowToast.getTextOfLatestToast());

		// A fresh history screen, built from the first one's context, must list exactly one
		// conference.
		TelActivity again = Session.open(new Intent(history, TelActivity.class));
		Wait.waitFor(() -> again.teleInfos.size() == 1);
		assertTrue(again.teleInfos.get(0).getTitle().contains("电话会议-张三发起"));
		// stored as ended, with both members
		assertEquals("2", again.teleInfos.get(0).getStatus());
		assertEquals(2, again.teleInfos.get(0).getCount());
	}

	@Test
	public void contactAddedDuringTheCallIsInvited() {
		NewTelActivity tel = newConference(openHistory());
		pickFromPhoneBook(tel, "王五,", "13800000003,");
		tel.headView.getCommentLayout().performClick();
		Wait.waitFor(() -> tel.inCall);
		// a number from the phone book joins the running call
		pickFromPhoneBook(tel, "客户,", "13800000009,");
		// The member added during the call is appended as the third entry with its number and
		// status 1 at once, and the success toast follows.
		assertEquals("13800000009", tel.memberList.get(2).get("mobile"));
		assertEquals("1", tel.memberList.get(2).get("status"));
		Wait.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void conferenceWithoutAUsableNumberIsNotStarted() {
		NewTelActivity tel = newConference(openHistory());
		// A number of 0 must stop the start with an alert dialog and leave inCall false.
		pickFromPhoneBook(tel, "空号,", "0,");
		tel.headView.getCommentLayout().performClick();
		assertEquals("存在为0或为空的号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(!tel.inCall);
	}
}
