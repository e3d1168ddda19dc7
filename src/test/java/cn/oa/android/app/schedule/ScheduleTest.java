package cn.oa.android.app.schedule;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.types.ScheduleInfo;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's schedule tab: today's items of the user, each opening its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	@Test
	public void dailyMeetingShowsOnTheScheduleTabAndCalendarAndOpensItsDetail() {
		MainActivity main = Session.open(Session.login(TestServer.LISI, TestServer.ENTERPRISE));
		main.getTabHost().setCurrentTabByTag("tab1");
		MyScheduleActivity schedule = (MyScheduleActivity) main.getLocalActivityManager().getCurrentActivity();
		Wait.waitFor(() -> schedule.getFragment(0) != null && ((TodayScheduleFragment) schedule.getFragment(0)).adapter != null);
		TodayScheduleFragment today = (TodayScheduleFragment) schedule.getFragment(0);
		Wait.waitFor(() -> today.adapter.getCount() > 0);
		ScheduleInfo meeting = (ScheduleInfo) today.adapter.getItem(0);
		assertEquals("[日程]部门晨会", meeting.getTitle());

		ListView list = today.listView;
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ScheduleDetailActivity detail = Session.open(Session.nextStarted(ScheduleDetailActivity.class));
		Wait.waitFor(() -> "部门晨会".contentEquals(((TextView) detail.findViewById(R.id.schedule_title)).getText()));
		assertEquals("三楼会议室", ((TextView) detail.findViewById(R.id.schedule_address)).getText().toString());

		// the calendar page lists the selected day's (today's) items too
		schedule.selectTab(1, 0);
		Wait.waitFor(() -> schedule.getFragment(1) != null
				&& ((CalendarScheduleFragment) schedule.getFragment(1)).itemContainer.getChildCount() > 0);
		Session.waitForText(schedule, "部门晨会");
	}
}
