package cn.oa.android.app.duty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oa.android.api.types.DutyInfo;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Duty rosters through the 值班表 tile. The duty screens read the time of day to offer signing on (from an hour before
 * the duty to its end) and off (up to three hours after): the package runs on Robolectric's clock, set per step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.oa.android.app.duty")
public class DutyTest {

	static DutyActivity openDuty(String account) {
		MainActivity main = Session.open(Session.login(account));
		Session.clickTile(Session.homeTiles(main), "值班表");
		return Session.open(Session.nextStarted(DutyActivity.class));
	}

	static void clockAt(int hour, int minute) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, hour);
		today.set(Calendar.MINUTE, minute);
		SystemClock.setCurrentTimeMillis(today.getTimeInMillis());
	}

	/** The sign state of the first duty in the list, as the row shows it now. */
	static TextView signState(MyDutyActivity mine) {
		return (TextView) mine.adapter.getView(0, null, mine.listView).findViewById(R.id.tvstate);
	}

	static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return s.toString();
	}

	@Test
	public void dutyIsSignedOnAndOffAndShownInTheUnitRoster() {
		clockAt(10, 0);
		DutyActivity duty = openDuty(TestServer.LISI);
		MyDutyActivity mine = (MyDutyActivity) duty.getLocalActivityManager().getCurrentActivity();
		Wait.waitFor(() -> mine.items.size() == 1);
		assertEquals("上班签到", signState(mine).getText().toString());
		signState(mine).performClick();
		Wait.waitFor(() -> "上班已签到".equals(signState(mine).getText().toString()));

		clockAt(18, 30);
		assertEquals("下班签到", signState(mine).getText().toString());
		signState(mine).performClick();
		Wait.waitFor(() -> "下班已签到".equals(signState(mine).getText().toString()));

		// 全部值班: the unit's roster shows it too
		duty.getTabHost().setCurrentTab(1);
		AllDutyActivity all = (AllDutyActivity) duty.getLocalActivityManager().getCurrentActivity();
		Wait.waitFor(() -> all.dutyUnits != null);
		assertEquals("行政值班", all.dutyUnits.get(0).getName());
		all.listView.performItemClick(null, 0, 0);
		UnitDutyActivity unit = Session.open(Session.nextStarted(UnitDutyActivity.class));
		Wait.waitFor(() -> unit.dutyItems.size() > 0);
		DutyInfo today = (DutyInfo) unit.dutyItems.get(0);
		View day = unit.adapter.getView(0, null, unit.listView);
		Wait.waitFor(() -> text(unit.adapter.getView(0, null, unit.listView)).contains("李四"));
		assertTrue(text(day).contains("下班已签到"));
		assertEquals(1, today.getUnitid());
	}

	@Test
	public void holidayTableIsCachedAndShowsWhoIsOnDuty() {
		clockAt(10, 0);
		// 张三 may create duties: the screen opens on the table
		DutyActivity duty = openDuty(TestServer.ZHANGSAN);
		TableDutyActivity table = (TableDutyActivity) duty.getLocalActivityManager().getCurrentActivity();
		Wait.waitFor(() -> table.bodyLayout.getChildCount() > 0 && text(table.bodyLayout).contains("李四"));
		assertEquals(2, new DutyDBOperation(table).queryHolidays(TestServer.ZHANGSAN_NO, TestServer.ENTERPRISE).size());
		assertTrue(text(table.columnLayout).contains("行政值班"));
	}
}
