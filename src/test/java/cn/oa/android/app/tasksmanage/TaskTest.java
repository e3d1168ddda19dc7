/*
 * Exercises the task module end to end against TestServer: editor validation, a task assigned by
 * ZHANGSAN and started, finished and accepted across two accounts, and a sub-task added to a task
 * before the parent is deleted. The helpers chain: openTasks opens the module from its tile, write
 * fills the editor's name and date fields, pickExecutor answers the colleague picker by hand, and
 * open finds a named row in a tab's list and opens its detail. Submissions are queued as
 * background tasks, so tests wait for the queue to empty before another account reads the server.
 */
package cn.oa.android.app.tasksmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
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
		Session.clickTile(Session.homeTiles(main), "工作任务");
		return Session.open(Session.nextStarted(TasksActivity.class));
	}

	/**
	 * Dates go in as text in the editor's format, built with time.
	 */
	static NewTaskActivity write(TasksActivity tasks, String name, String start, String end) {
		tasks.headView.getCommentLayout().performClick();
		NewTaskActivity editor = Session.open(Session.nextStarted(NewTaskActivity.class));
		editor.nameItem.setContentText(name);
		editor.startDateItem.setContentText(start);
		editor.endDateItem.setContentText(end);
		return editor;
	}

	static String time(long offsetMillis) {
		// Formats now plus the offset as yyyy-MM-dd HH:mm in the default zone; time(86400000L) is
		// the same minute one day later, so a start of time(86400000L) and an end of time(0) puts
		// the end a day before the start.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + offsetMillis));
	}

	static TaskDetailActivity open(TasksActivity tasks, int tab, String name) {
		tasks.selectTab(tab, 0);
		// The fragment and adapter appear asynchronously after the tab switch; onPageSelected then
		// reloads so tasks made by another session are fetched.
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

	/**
	 * Returns the ListView position, one past the task's index, or -1 when no task has the name,
	 * so the polls above wait for a positive value.
	 */
	static int position(MyTaskFragment list, String name) {
		for (int i = 0; i < list.tasks.size(); i++) {
			if (name.equals(list.tasks.get(i).taskname)) {
				return i + 1;
			}
		}
		return -1;
	}

	/** Picks the executor as the colleague picker answers. */
	static void pickExecutor(NewTaskActivity editor, int userNo, String name) {
		long now = SystemClock.uptimeMillis();
		// A synthetic ACTION_DOWN at the executor item's corner is what starts the colleague
		// picker here, not a click.
		editor.joinUsersItem.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The answer carries the name, the user number as a string, and a count of one picked
		// user.
		shadowOf(editor).receiveResult(Session.nextStarted(ColleagueBaseActivity.class), 100, new Intent()
				.putExtra("executives", name).putExtra("usernostr", String.valueOf(userNo)).putExtra("allCount", 1));
	}

	@Test
	public void taskWithoutNameOrEndingBeforeItStartsIsNotAssigned() {
		// The name is empty and the end falls a day before the start; the name check must fire
		// first.
		NewTaskActivity editor = write(openTasks(TestServer.ZHANGSAN), "", time(86400000L), time(0));
		editor.headView.getRightTextView().performClick();
		assertEquals("请填写任务名称", ShadowToast.getTextOfLatestToast());

		editor.nameItem.setContentText("整理客户资料");
		pickExecutor(editor, TestServer.LISI_NO, "李四");
		// With a name and an executor set, only the date order is left to fail.
		editor.headView.getRightTextView().performClick();
		assertEquals("结束时间必须大于开始时间!", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void assignedTaskIsExecutedAndAccepted() {
		NewTaskActivity editor = write(openTasks(TestServer.ZHANGSAN), "准备展会物料", time(0), time(86400000L));
		editor.categoryItem.performClick();
		TaskTypesActivity types = Session.open(Session.nextStarted(TaskTypesActivity.class));
		// Three task types are expected from the server; the first is chosen and the head button
		// returns it.
		Wait.waitFor(() -> types.taskTypes.size() == 3);
		ListView typeList = (ListView) types.findViewById(R.id.personal_list);
		typeList.performItemClick(typeList.getAdapter().getView(0, null, typeList), 0, 0);
		((DetailHeadView) types.findViewById(R.id.top_head)).getCommentLayout().performClick();
		assertEquals(10086, shadowOf(types).getResultCode());
		// The result is delivered by calling onActivityResult directly with request code 911 and
		// the types screen's result code and intent.
		editor.onActivityResult(911, 10086, shadowOf(types).getResultIntent());
		assertEquals("市场推广", editor.categoryItem.getValueView().getText().toString());
		pickExecutor(editor, TestServer.LISI_NO, "李四");
		editor.headView.getRightTextView().performClick();
		assertTrue(editor.isFinishing());
		Wait.waitFor(() -> TaskService.getDownloadManager(editor, editor.app).getTaskCount() == 0);

		// the executor starts it, then finishes it, which asks for its acceptance
		TaskDetailActivity doing = open(openTasks(TestServer.LISI), 0, "准备展会物料");
		assertEquals("市场推广", doing.categoryText.getText().toString());
		// The action button starts the task and is relabelled to finish it; the second press
		// submits it for acceptance.
		doing.actionButton.performClick();
		Wait.waitFor(() -> "完成任务".contentEquals(doing.actionButton.getText()));
		doing.actionButton.performClick();
		Wait.waitFor(() -> "已提交验收申请".contentEquals(doing.statusText.getText()));

		TasksActivity accepter = openTasks(TestServer.ZHANGSAN);
		TaskDetailActivity check = open(accepter, 1, "准备展会物料");
		// The creator sees status 3 before confirming; the step dialog's confirm moves it to 4.
		assertEquals(3, check.taskInfo.getStatus());
		check.actionButton.performClick();
		check.stepDialog.findViewById(R.id.task_step_confirm).performClick();
		Wait.waitFor(() -> check.taskInfo.getStatus() == 4);
		assertEquals("任务已完成", check.statusText.getText().toString());

	}

	@Test
	public void subTaskIsAddedToItsTaskWhichIsThenDeleted() {
		NewTaskActivity editor = write(openTasks(TestServer.ZHANGSAN), "筹备年会", time(0), time(3 * 86400000L));
		pickExecutor(editor, TestServer.LISI_NO, "李四");
		editor.headView.getRightTextView().performClick();
		Wait.waitFor(() -> TaskService.getDownloadManager(editor, editor.app).getTaskCount() == 0);

		TasksActivity tasks = openTasks(TestServer.ZHANGSAN);
		// The creator finds this task in tab 3 of the list.
		TaskDetailActivity detail = open(tasks, 3, "筹备年会");
		detail.showPopupWindow(detail.moreButton);
		// The panel's third item starts a new task editor for the sub-task; its intent is kept to
		// return a result to the detail.
		detail.morePanel.findViewById(R.id.third_item_textview).performClick();
		Intent started = Session.nextStarted(NewTaskActivity.class);
		NewTaskActivity sub = Session.open(started);
		sub.nameItem.setContentText("预订场地");
		sub.startDateItem.setContentText(time(0));
		sub.endDateItem.setContentText(time(86400000L));
		pickExecutor(sub, TestServer.WANGWU_NO, "王五");
		sub.headView.getRightTextView().performClick();
		Wait.waitFor(() -> TaskService.getDownloadManager(sub, sub.app).getTaskCount() == 0);
		// Result code 99 goes back to the detail with the kept intent, and the sub-task's name is
		// then awaited in the detail's views.
		shadowOf(detail).receiveResult(started, 99, null);
		Session.waitForText(detail, "预订场地");

		detail.showPopupWindow(detail.moreButton);
		// The first panel item deletes; after the confirm, the list is reloaded and polled until
		// loading ends and the name is gone, showing the server removed the task.
		detail.morePanel.findViewById(R.id.first_item_textview).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(detail::isFinishing);
		MyTaskFragment list = (MyTaskFragment) tasks.getFragment(3);
		list.onPageSelected(0);
		Wait.waitFor(() -> !list.loading && position(list, "筹备年会") < 0);
	}
}
