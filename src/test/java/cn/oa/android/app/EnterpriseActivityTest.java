/*
 * Checks the module grid that EnterpriseActivity shows as MainActivity's current tab after login.
 * tiles() reads each adapter item as a HashMap and collects its "itemtext" label, so tests find
 * tiles by label rather than by position. One test clicks a tile and expects that module's screen
 * and AppModule.currentModule; the other logs one user into two enterprises and compares the
 * grids.
 */
package cn.oa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import cn.oa.android.app.tasksmanage.TasksActivity;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseActivityTest {

	private static List<String> tiles(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// String.valueOf turns a missing label into "null" instead of failing.
			names.add(String.valueOf(((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("itemtext")));
		}
		return names;
	}

	@Test
	public void tileOpensItsModule() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN));
		EnterpriseActivity enterprise = (EnterpriseActivity) main.getLocalActivityManager().getCurrentActivity();
		GridView grid = (GridView) enterprise.findViewById(R.id.gridview);
		int task = tiles(grid).indexOf("工作任务");
		// performItemClick needs a view, so one is built from the adapter for that position; a
		// missing label would give index -1 here.
		grid.performItemClick(grid.getAdapter().getView(task, null, grid), task, task);
		Session.nextStarted(TasksActivity.class);
		assertEquals(AppModule.Module.TASK, AppModule.currentModule);
	}

	@Test
	public void gridHoldsTheModulesTheEnterpriseHasAndTheUserMayView() {
		// The same user sees different tiles per enterprise: a tile needs the module to be opened
		// for the enterprise and the user to have the right to view it.
		MainActivity main = Session.open(Session.login(TestServer.WANGWU, TestServer.SECOND_ENTERPRISE));
		List<String> names = tiles((GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gridview));
		assertTrue(names.contains("工作计划"));
		assertTrue(names.contains("系统消息"));
		// not opened for this enterprise
		assertFalse(names.contains("会议管理"));

		main = Session.open(Session.login(TestServer.WANGWU, TestServer.ENTERPRISE));
		names = tiles((GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gridview));
		assertTrue(names.contains("会议管理"));
		// opened, but the user has no right to view it
		assertFalse(names.contains("活动"));
	}
}
