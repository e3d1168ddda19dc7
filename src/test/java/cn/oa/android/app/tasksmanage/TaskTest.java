package cn.oa.android.app.tasksmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tasks between the seeded users, from the 工作任务 tile of the module grid: assigned, executed, accepted, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

	static TasksActivity openTasks(String account) {
		MainActivity main = Session.open(Session.login(account, TestServer.ENTERPRISE));
		GridView grid = (GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("工作任务".equals(((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("itemtext"))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		return Session.open(Session.nextStarted(TasksActivity.class));
	}

	static NewTaskActivity write(TasksActivity tasks, String name, String start, String end) {
		tasks.headView.getCommentLayout().performClick();
		NewTaskActivity editor = Session.open(Session.nextStarted(NewTaskActivity.class));
		editor.nameItem.setContentText(name);
		editor.startDateItem.setContentText(start);
		editor.endDateItem.setContentText(end);
		return editor;
	}

	static String time(long offsetMillis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + offsetMillis));
	}

	static TaskDetailActivity open(TasksActivity tasks, int tab, String name) {
		tasks.selectTab(tab, 0);
		Wait.waitFor(() -> tasks.getFragment(tab) != null && ((MyTaskFragment) tasks.getFragment(tab)).adapter != null);
		MyTaskFragment list = (MyTaskFragment) tasks.getFragment(tab);
		list.onPageSelected(0);
		Wait.waitFor(() -> position(list, name) > 0);
		int position = position(list, name);
		ListView view = list.listView;
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		TaskDetailActivity detail = Session.open(Session.nextStarted(TaskDetailActivity.class));
		Wait.waitFor(() -> detail.taskInfo != null);
		return detail;
	}

	static int position(MyTaskFragment list, String name) {
		for (int i = 0; i < list.tasks.size(); i++) {
			if (name.equals(list.tasks.get(i).taskname)) {
				return i + 1;
			}
		}
		return -1;
	}

	@Test
	public void taskEndingBeforeItStartsIsNotAssigned() {
		NewTaskActivity editor = write(openTasks(TestServer.ZHANGSAN), "整理客户资料", time(86400000L), time(0));
		editor.headView.getRightTextView().performClick();
		assertEquals("结束时间必须大于开始时间!", ShadowToast.getTextOfLatestToast());

		editor.nameItem.setContentText("");
		editor.endDateItem.setContentText(time(2 * 86400000L));
		editor.headView.getRightTextView().performClick();
		assertEquals("请填写任务名称", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void assignedTaskIsExecutedAcceptedAndDeleted() {
		NewTaskActivity editor = write(openTasks(TestServer.ZHANGSAN), "准备展会物料", time(0), time(86400000L));
		editor.categoryItem.performClick();
		TaskTypesActivity types = Session.open(Session.nextStarted(TaskTypesActivity.class));
		Wait.waitFor(() -> types.taskTypes.size() == 3);
		ListView typeList = (ListView) types.findViewById(R.id.personal_list);
		typeList.performItemClick(typeList.getAdapter().getView(0, null, typeList), 0, 0);
		((DetailHeadView) types.findViewById(R.id.top_head)).getCommentLayout().performClick();
		assertEquals(10086, shadowOf(types).getResultCode());
		editor.onActivityResult(911, 10086, shadowOf(types).getResultIntent());
		assertEquals("市场推广", editor.categoryItem.getValueView().getText().toString());
		long now = SystemClock.uptimeMillis();
		editor.joinUsersItem.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(editor).receiveResult(Session.nextStarted(ColleagueBaseActivity.class), 100, new Intent()
				.putExtra("executives", "李四").putExtra("usernostr", String.valueOf(TestServer.LISI_NO)).putExtra("allCount", 1));
		editor.headView.getRightTextView().performClick();
		assertTrue(editor.isFinishing());
		Wait.waitFor(() -> TaskService.getDownloadManager(editor, editor.app).getTaskCount() == 0);

		// the executor starts it, then finishes it, which asks for its acceptance
		TaskDetailActivity doing = open(openTasks(TestServer.LISI), 0, "准备展会物料");
		assertEquals("市场推广", doing.categoryText.getText().toString());
		doing.actionButton.performClick();
		Wait.waitFor(() -> "完成任务".contentEquals(doing.actionButton.getText()));
		doing.actionButton.performClick();
		Wait.waitFor(() -> "已提交验收申请".contentEquals(doing.statusText.getText()));

		TasksActivity accepter = openTasks(TestServer.ZHANGSAN);
		TaskDetailActivity check = open(accepter, 1, "准备展会物料");
		assertEquals(3, check.taskInfo.getStatus());
		check.actionButton.performClick();
		check.stepDialog.findViewById(R.id.task_step_confirm).performClick();
		Wait.waitFor(() -> check.taskInfo.getStatus() == 4);

		check.showPopupWindow(check.moreButton);
		check.morePanel.findViewById(R.id.first_item_textview).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(check::isFinishing);
		MyTaskFragment list = (MyTaskFragment) accepter.getFragment(1);
		list.onPageSelected(0);
		Wait.waitFor(() -> !list.loading && position(list, "准备展会物料") < 0);
	}
}
