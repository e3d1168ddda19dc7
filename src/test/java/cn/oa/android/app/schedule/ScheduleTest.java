/*
 * Checks the home screen's schedule tab for the LISI account against TestServer: the today list
 * and its detail, the calendar page's item list, and the calendar grid's month paging and day
 * marks. Each test switches the tab host to tab1, takes the schedule activity from the main
 * activity's LocalActivityManager, then polls each fragment until its asynchronous data has
 * arrived before reading its views.
 */
package cn.oa.android.app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.types.ScheduleInfo;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.CalendarView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.util.Calendar;
import java.util.TimeZone;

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
		// The activity hosted in tab1 is the local activity manager's current one right after the
		// switch.
		MyScheduleActivity schedule = (MyScheduleActivity) main.getLocalActivityManager().getCurrentActivity();
		Wait.waitFor(() -> schedule.getFragment(0) != null && ((TodayScheduleFragment) schedule.getFragment(0)).adapter != null);
		TodayScheduleFragment today = (TodayScheduleFragment) schedule.getFragment(0);
		Wait.waitFor(() -> today.adapter.getCount() > 0);
		// Adapter item 0 is the seeded daily meeting, titled with the module prefix.
		ScheduleInfo meeting = (ScheduleInfo) today.adapter.getItem(0);
		assertEquals("[日程]部门晨会", meeting.getTitle());

		ListView list = today.listView;
		// ListView position 1 is one past adapter item 0, so this click opens the same meeting.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ScheduleDetailActivity detail = Session.open(Session.nextStarted(ScheduleDetailActivity.class));
		// The detail loads asynchronously; its title field shows the name without the prefix.
		Wait.waitFor(() -> "部门晨会".contentEquals(((TextView) detail.findViewById(R.id.schedule_title)).getText()));
		assertEquals("三楼会议室", ((TextView) detail.findViewById(R.id.schedule_address)).getText().toString());

		// the calendar page lists the selected day's (today's) items too
		schedule.selectTab(1, 0);
		Wait.waitFor(() -> schedule.getFragment(1) != null
				&& ((CalendarScheduleFragment) schedule.getFragment(1)).itemContainer.getChildCount() > 0);
		Session.waitForText(schedule, "部门晨会");
	}

	@Test
	public void calendarShowsTheLastDayOfMarchWhereTheClocksGoForward() {
		TimeZone zone = TimeZone.getDefault();
		// Berlin moves its clocks forward at the end of March, giving a 23-hour day in that month;
		// the grid must still end on the 31st. The old default zone is restored in finally so
		// later tests keep their zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			MainActivity main = Session.open(Session.login(TestServer.LISI, TestServer.ENTERPRISE));
			main.getTabHost().setCurrentTabByTag("tab1");
			MyScheduleActivity schedule = (MyScheduleActivity) main.getLocalActivityManager().getCurrentActivity();
			schedule.selectTab(1, 0);
			Wait.waitFor(() -> schedule.getFragment(1) != null
					&& ((CalendarScheduleFragment) schedule.getFragment(1)).calendarView != null);
			CalendarView calendar = ((CalendarScheduleFragment) schedule.getFragment(1)).calendarView;
			TextView title = (TextView) calendar.findViewById(R.id.calendar_title);
			// Pages forward at most twelve times until the title ends with the March suffix, so
			// the loop ends from any starting month.
			for (int i = 0; i < 12 && !title.getText().toString().endsWith("03月"); i++) {
				calendar.findViewById(R.id.calendar_next).performClick();
			}
			GridView days = (GridView) calendar.findViewById(R.id.calendar_day_grid);
			ListAdapter cells = days.getAdapter();
			// The grid's last cell must show 31, so the short day neither drops nor repeats a day
			// in the grid.
			View last = cells.getView(cells.getCount() - 1, null, days);
			assertEquals("31", ((TextView) last.findViewById(R.id.calendar_day_text)).getText().toString());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void calendarMovedBackToLastYearsDecemberMarksItsDays() {
		MainActivity main = Session.open(Session.login(TestServer.LISI, TestServer.ENTERPRISE));
		main.getTabHost().setCurrentTabByTag("tab1");
		MyScheduleActivity schedule = (MyScheduleActivity) main.getLocalActivityManager().getCurrentActivity();
		schedule.selectTab(1, 0);
		Wait.waitFor(() -> schedule.getFragment(1) != null
				&& ((CalendarScheduleFragment) schedule.getFragment(1)).itemContainer.getChildCount() > 0);
		CalendarScheduleFragment calendar = (CalendarScheduleFragment) schedule.getFragment(1);
		// one step back per month of this year ends in December of last year
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero based: run in March it is 2, so the loop steps back three times,
		// from March to December of the previous year.
		for (int i = 0; i <= today.get(Calendar.MONTH); i++) {
			calendar.calendarView.findViewById(R.id.calendar_prev).performClick();
		}
		// Marks are keyed by year and month, the year before the current one followed by -12.
		String december = (today.get(Calendar.YEAR) - 1) + "-12";
		Wait.waitFor(() -> calendar.calendarView.getDateMarks().get(december) != null);
		// the daily meeting marks every day of that month
		assertEquals(31, calendar.calendarView.getDateMarks().get(december).length);
		// Only the first day's mark is asserted to be set.
		assertTrue(calendar.calendarView.getDateMarks().get(december)[0]);
	}
}
