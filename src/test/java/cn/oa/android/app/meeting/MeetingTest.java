/*
 * Covers meetings created from the 会议管理 tile. 张三 fills in a meeting for tomorrow and invites 李四
 * and 王五 through a hand-built picker result; each invitee then opens the meeting and replies. A
 * second test walks through the editor's refusals one by one. openMeetings logs in and opens the
 * module, newMeeting opens the editor once its room is loaded, and openFirst opens the top meeting
 * of a user's list after checking its title.
 */
package cn.oa.android.app.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Meetings from the 会议管理 tile: 张三 invites 李四 and 王五, who find the meeting and reply.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
	/**
	 * Today plus 86,400,000 ms, one day, formatted as a date, so the meeting always lies in the
	 * future; start and end times add a clock time to it.
	 */
	static final String TOMORROW = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));

	/**
	 * Logs in under TestServer.ENTERPRISE, so each user sees the same enterprise's meetings.
	 */
	static MeetingActivity openMeetings(String account) {
		MainActivity main = Session.open(Session.login(account, TestServer.ENTERPRISE));
		Session.clickTile(Session.homeTiles(main), "会议管理");
		return Session.open(Session.nextStarted(MeetingActivity.class));
	}

	/**
	 * The head view's comment layout serves as the create button here and as the send button
	 * inside the editor.
	 */
	static NewMeetingActivity newMeeting(MeetingActivity meetings) {
		meetings.headView.getCommentLayout().performClick();
		NewMeetingActivity meeting = Session.open(Session.nextStarted(NewMeetingActivity.class));
		// The editor is returned only once roomId is set, by which time the room shown in the
		// details (第一会议室) is known.
		Wait.waitFor(() -> meeting.roomId != null);
		return meeting;
	}

	/** Opens the first meeting of the user's list and waits for it to load. */
	static MeetingDetailsActivity openFirst(MeetingActivity meetings, String title) {
		// Waits for a first item and checks that it carries the expected title before clicking, so
		// a wrong meeting cannot be opened silently.
		MeetingListFragment list = (MeetingListFragment) meetings.getFragment(0);
		Wait.waitFor(() -> list.items.size() > 0);
		assertEquals(title, list.items.get(0).getTitle());
		ListView listView = list.listView;
		// Item 0 is clicked at list position 1, one past its index in items.
		listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
		MeetingDetailsActivity detail = Session.open(Session.nextStarted(MeetingDetailsActivity.class));
		Wait.waitFor(() -> detail.meetingInfo != null);
		return detail;
	}

	@Test
	public void meetingReachesTheInviteesWhoAttendOrDecline() {
		NewMeetingActivity meeting = newMeeting(openMeetings(TestServer.ZHANGSAN));
		meeting.titleItem.setContentText("季度总结会");
		meeting.startTimeView.setText(TOMORROW + " 09:00");
		meeting.endTimeView.setText(TOMORROW + " 10:00");
		meeting.findViewById(R.id.new_meeting_people).performClick();
		// The picker's answer is built by hand: user numbers 2 and 3 with the names 李四 and 王五,
		// delivered with result code 100.
		Intent picked = new Intent().putExtra("usernostr", "2,3").putExtra("executives", "李四,王五");
		shadowOf(meeting).receiveResult(Session.nextStarted(ColleagueBaseActivity.class), 100, picked);
		meeting.headView.getCommentLayout().performClick();
		// The editor finishing shows the meeting was accepted.
		Wait.waitFor(meeting::isFinishing);
		MainApp app = Session.app();
		// The background task count must reach 0 before the invitees log in, so the queued meeting
		// has been handled by then.
		Wait.waitFor(() -> TaskService.getDownloadManager(app, app).getTaskCount() == 0);

		MeetingDetailsActivity lisi = openFirst(openMeetings(TestServer.LISI), "季度总结会");
		// The meeting room chosen when the editor loaded is the one the invitee sees.
		assertEquals("第一会议室", lisi.meetingInfo.getMeetingaddress());
		lisi.agreeButton.performClick();
		Wait.waitFor(() -> "已确定参加".equals(lisi.statusText.getText().toString()));

		MeetingDetailsActivity wangwu = openFirst(openMeetings(TestServer.WANGWU), "季度总结会");
		wangwu.declineButton.performClick();
		Wait.waitFor(() -> "已确定不参加".equals(wangwu.statusText.getText().toString()));
		// the replies are kept: 李四 attends, 王五 declines
		Wait.waitFor(() -> wangwu.meetingInfo.getJoinusers().contains("{\"userno\":\"3\",\"mark\":\"2\""));
		// In joinusers each reply is keyed by user number: mark 1 for 李四 (number 2), who attends,
		// and mark 2 for 王五 (number 3), who declined.
		assertTrue(wangwu.meetingInfo.getJoinusers().contains("{\"userno\":\"2\",\"mark\":\"1\""));
	}

	@Test
	public void meetingWithoutTitleOrValidTimesIsNotSent() {
		NewMeetingActivity meeting = newMeeting(openMeetings(TestServer.ZHANGSAN));
		// With no title the title check fires first; each later step fixes one thing and meets the
		// next check.
		meeting.headView.getCommentLayout().performClick();
		assertEquals("请填写会议主题", ShadowToast.getTextOfLatestToast());

		// End at 09:00 before start at 10:00 must be refused.
		meeting.titleItem.setContentText("倒着的会议");
		meeting.startTimeView.setText(TOMORROW + " 10:00");
		meeting.endTimeView.setText(TOMORROW + " 09:00");
		meeting.headView.getCommentLayout().performClick();
		assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());

		// Valid times but no invitees: the only participant would be the author, which is refused.
		meeting.endTimeView.setText(TOMORROW + " 11:00");
		meeting.headView.getCommentLayout().performClick();
		assertEquals("参与人不能只为本人!", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts closed the editor.
		assertFalse(meeting.isFinishing());
	}
}
