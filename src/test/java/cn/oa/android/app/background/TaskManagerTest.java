/*
 * Exercises the background queue that TaskService.getDownloadManager returns. Each test builds a
 * mail task with mail(), sometimes gives it a file with attach(), adds it, and then polls the task
 * count or the task's own status. The cases are a successful post checked through the recipient's
 * inbox, an attachment deleted after queuing, a server at a closed port, and a refused task that
 * stays stored and is retried from BackTaskActivity. Logging in as 张三 must come first, because
 * mail() reads the user and enterprise numbers from the app.
 */
package cn.oa.android.app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

	/** An internal mail to 李四, queued as the mail screen queues it. */
	private static BackTaskInfo mail(MainApp app, String title) {
		AjaxParams params = new AjaxParams();
		// The readers entry carries 李四's number, which is why the first test can find the mail in
		// his inbox.
		params.put("single", "0");
		params.put("pmsid", "0");
		params.put("userno", String.valueOf(app.getUserNo()));
		params.put("enterpriseno", String.valueOf(app.getEnterpriseNo()));
		params.put("title", title);
		params.put("content", "周五下午开会");
		params.put("readers", String.valueOf(TestServer.LISI_NO));
		params.put("cctousers", "");
		params.put("writelog", "1");
		// The third argument is the label the task list shows; the retry test waits for exactly
		// "[内部邮件]" followed by the title in BackTaskActivity.
		BackTaskInfo info = new BackTaskInfo(2, params, "[内部邮件]" + title);
		info.setTaskType(9);
		// Starts with no attachments; attach() replaces this with a one-entry list.
		info.setListItem(new ArrayList<Map<String, String>>());
		return info;
	}

	/** Attaches a small file of that name to the mail, as a compose screen lists it; returns the file. */
	private static File attach(MainApp app, BackTaskInfo info, String name) throws IOException {
		File file = new File(app.getCacheDir(), name);
		// Writing the content first makes file.length() nonzero, so the size entry matches the
		// bytes on disk.
		Files.write(file.toPath(), "九点开始".getBytes("UTF-8"));
		info.setListItem(Collections.singletonList(
				Map.of("path", file.getPath(), "name", name, "del", "0", "size", String.valueOf(file.length()))));
		return file;
	}

	@Test
	public void queuedMailIsPostedAndLeavesTheQueue() {
		Session.login(TestServer.ZHANGSAN);
		MainApp app = Session.app();
		TaskManager manager = TaskService.getDownloadManager(app, app);
		manager.addTask(mail(app, "例会通知"));
		// The count is 1 right after addTask; dropping to 0 means the queue finished the task and
		// removed it, and no stored row is left for the user either.
		assertEquals(1, manager.getTaskCount());
		Wait.waitFor(() -> manager.getTaskCount() == 0);
		assertEquals(0, TaskSqlite.getInstance(app).countTasksByUser(app.getUserNo()));

		// 李四 finds it in his inbox
		String[] inbox = new String[1];
		// Queries 李四's inbox directly through the client; the one-element array lets the anonymous
		// callback hand its result back to the test.
		app.getAfinalClient().getPmsList(TestServer.LISI_NO, TestServer.ENTERPRISE, 1, 20, "", "0", 0, null,
				new HttpCallBack() {
					@Override
					public void onResult(Object result, boolean error, String msg) {
						inbox[0] = String.valueOf(result);
					}

					@Override
					public void onFailure() {
					}
				});
		// onFailure leaves the slot null, so a failed request keeps this condition false.
		Wait.waitFor(() -> inbox[0] != null);
		assertTrue(inbox[0], inbox[0].contains("例会通知"));
	}

	@Test
	public void attachmentGoneBeforeItIsSentFailsTheTask() throws IOException {
		Session.login(TestServer.ZHANGSAN);
		MainApp app = Session.app();
		BackTaskInfo info = mail(app, "议程");
		File file = attach(app, info, "议程.txt");
		TaskService.getDownloadManager(app, app).addTask(info);
		file.delete(); // after the queue found it, before its block is read
		// The queue marks the failure on the very instance that was added, which is why polling
		// info itself works.
		Wait.waitFor(() -> info.getStatus() == TaskManager.STATUS_FAILED);
	}

	@Test
	public void mailWithAttachmentQueuedWhileTheServerIsUnreachableFails() throws IOException {
		Session.login(TestServer.ZHANGSAN);
		MainApp app = Session.app();
		BackTaskInfo info = mail(app, "离线议程");
		attach(app, info, "离线议程.txt");
		// Offline.submit points the api at a closed port, runs addTask, waits until the single
		// queued task reads STATUS_FAILED, and then restores the api.
		Offline.submit(() -> TaskService.getDownloadManager(app, app).addTask(info));
	}

	@Test
	public void refusedTaskStaysListedAsFailedUntilRetried() {
		Session.login(TestServer.ZHANGSAN);
		MainApp app = Session.app();
		TaskManager manager = TaskService.getDownloadManager(app, app);
		BackTaskInfo info = mail(app, "无效的任务");
		info.setTaskType(4); // a type with no action: the server refuses it
		manager.addTask(info);
		Wait.waitFor(() -> info.getStatus() == TaskManager.STATUS_FAILED);
		// Unlike a sent task, a failed one keeps its stored row.
		assertEquals(1, TaskSqlite.getInstance(app).countTasksByUser(app.getUserNo()));

		BackTaskActivity list = Robolectric.buildActivity(BackTaskActivity.class).setup().get();
		Session.waitForText(list, "[内部邮件]无效的任务");
		ListView listView = (ListView) list.findViewById(R.id.listView);
		// Tapping the only row retries the task. Its status leaves STATUS_FAILED at once, and
		// because the server refuses the type again, it returns to STATUS_FAILED.
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		assertTrue(info.getStatus() != TaskManager.STATUS_FAILED);
		Wait.waitFor(() -> info.getStatus() == TaskManager.STATUS_FAILED);
	}
}
