/*
 * Keeps the in-memory queue of background tasks, mirrored in TaskSqlite, and runs at most one at a
 * time through runNext. Adding, retrying, deleting or resuming a task ends in runNext. It picks
 * the first waiting non-colleague task, gives it a callback, marks it running and starts a
 * TaskUploader on its pending attachments. The callback submits the form after the uploads,
 * removes or fails the task, then calls runNext again. Colleague entries only count as pending
 * work; start separately downloads departments, then colleagues.
 */
package cn.oa.android.app.background;

import android.content.Context;
import android.content.Intent;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.app.MainApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 后台任务队列：新建的计划、总结、任务等先上传附件再提交表单，一次执行一个；另有同事、部门信息的下载
 */
public class TaskManager {
	/** 任务状态：等待、执行中、失败 */
	public static final int STATUS_WAITING = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_FAILED = 2;

	private Context context;
	private MainApp app;
	private TaskSqlite sqlite;
	/**
	 * Read by the UI only through getTasks, which returns a filtered copy.
	 */
	private List<BackTaskInfo> tasks = new ArrayList<BackTaskInfo>();
	/**
	 * Non-null while a task is uploading or submitting; runNext does nothing until it is cleared.
	 */
	private BackTaskInfo currentTask;
	private HttpCallBack callBack;

	/**
	 * Package-private; screens get the shared instance through TaskService.getDownloadManager.
	 */
	TaskManager(Context context, MainApp app) {
		this.context = context;
		this.app = app;
		sqlite = TaskSqlite.getInstance(context);
	}

	/**
	 * 同事、部门下载结束时的回调
	 */
	public final void setCallBack(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 下载部门，再下载同事信息
	 */
	public final void start() {
		context.startService(new Intent(context, TaskService.class));
		GetDepartTask departTask = new GetDepartTask(context, app, this);
		// The callback must be set before start, because it is handed to the department task here.
		departTask.setCallBack(callBack);
		departTask.execute();
		new GetColleagueInfoTask(context, app, departTask, this).execute();
	}

	public final void addTask(HttpCallBack callBack) {
		setCallBack(callBack);
		start();
	}

	/**
	 * 同事下载任务只计数；其余任务存入数据库后排队上传、提交
	 */
	public final void addTask(BackTaskInfo info) {
		tasks.add(info);
		// Colleague entries stay in memory only. They are neither stored nor run, only counted by
		// getTaskCount and by the stop check in runNext.
		if (info.getType() == BackTaskInfo.COLLEAGUE) {
			return;
		}
		// The API URL is attached before the row is written, so the stored copy carries it.
		info.setUserApi(app.getApiUrl());
		sqlite.insertTask(info, app.getUserNo(), app.getEnterpriseNo());
		context.startService(new Intent(context, TaskService.class));
		// If a task is already running, the new one just waits in the list.
		runNext();
	}

	public final void removeTask(BackTaskInfo info) {
		tasks.remove(info);
		runNext();
	}

	public final int getTaskCount() {
		return tasks.size();
	}

	/**
	 * 当前用户排队中的任务（含失败的）
	 */
	public final List<BackTaskInfo> getTasks() {
		List<BackTaskInfo> list = new ArrayList<BackTaskInfo>();
		for (BackTaskInfo info : tasks) {
			if (info.getType() != BackTaskInfo.COLLEAGUE) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * 读入上次未完成的任务并执行
	 */
	final void resume() {
		// Only the current user's stored tasks are read. Those already in memory, matched by id,
		// are skipped, so repeated start commands add no duplicates.
		for (BackTaskInfo stored : sqlite.queryTasks(app.getUserNo())) {
			if (find(stored.getId()) == null) {
				// A task left running by an earlier process is set back to waiting in memory so
				// runNext can pick it up. Failed tasks stay failed until retried.
				if (stored.getStatus() == STATUS_RUNNING) {
					stored.setStatus(STATUS_WAITING);
				}
				tasks.add(stored);
			}
		}
		runNext();
	}

	/**
	 * 重新执行失败的任务
	 */
	public final void retry(BackTaskInfo info) {
		info.setStatus(STATUS_WAITING);
		sqlite.updateStatus(STATUS_WAITING, info.getId());
		context.startService(new Intent(context, TaskService.class));
		runNext();
	}

	/**
	 * 删除任务：执行中的先取消上传
	 */
	public final void deleteTask(BackTaskInfo info) {
		if (info == currentTask) {
			// uploader is set whenever runNext sets currentTask, so it exists here. After
			// currentTask is cleared, a late onResult from this task fails the identity check and
			// is ignored.
			uploader.cancel();
			currentTask = null;
		}
		tasks.remove(info);
		sqlite.deleteTask(info.getId());
		runNext();
	}

	private BackTaskInfo find(String id) {
		for (BackTaskInfo info : tasks) {
			// Calls equals on the given id, so the id must not be null.
			if (id.equals(info.getId())) {
				return info;
			}
		}
		return null;
	}

	private TaskUploader uploader;

	/**
	 * 取下一个等待中的任务：上传其附件，完成后提交表单；没有任务时停止服务
	 */
	private void runNext() {
		if (currentTask != null) {
			return;
		}
		for (BackTaskInfo info : tasks) {
			// Takes the first waiting task in list order. Failed tasks are skipped until retry
			// sets them back to waiting.
			if (info.getType() != BackTaskInfo.COLLEAGUE && info.getStatus() == STATUS_WAITING) {
				currentTask = info;
				break;
			}
		}
		if (currentTask == null) {
			// 没有下载和待提交的任务时停止服务
			for (BackTaskInfo info : tasks) {
				if (info.getType() == BackTaskInfo.COLLEAGUE) {
					return;
				}
			}
			TaskService.stopTaskService(context);
			return;
		}
		// A final copy for the callback, because currentTask is cleared later.
		final BackTaskInfo task = currentTask;
		task.setCallBack(new TaskManager$TaskCallBack() {
			// Kept per task because onFinish runs after the uploads and again after the
			// submission; only the first run submits.
			private boolean submitted;

			@Override
			public void onProgress(int percent) {
				task.setNowRatio(percent);
				app.showBackTaskNotification(percent, task.getTitle());
			}

			@Override
			public void onStatusChanged(int status) {
				sqlite.updateStatus(status, task.getId());
			}

			@Override
			public void onFinish() {
				// 附件已上传，表单带上附件id提交（提交完成后的onFinish不再提交）
				if (submitted) {
					return;
				}
				submitted = true;
				// Each stored attachment id, by key and value, is passed to the request
				// parameters' a method before submitBackTask sends the form.
				Map<String, String> ids = sqlite.getAttachmentIds(task.getId(), task.getTaskType());
				for (Map.Entry<String, String> id : ids.entrySet()) {
					task.getAjaxParmas().a(id.getKey(), id.getValue());
				}
				app.getAfinalClient().submitBackTask(task);
			}

			@Override
			public void onResult(Object result, boolean isError, String msg) {
				// Results for a task that was deleted while running are dropped.
				if (task != currentTask) {
					return;
				}
				app.showBackTaskNotification(0, "");
				if (isError) {
					task.setErrorMsg(msg);
					task.setStatus(STATUS_FAILED);
				} else {
					// Success removes the task from memory and the database. Failure keeps it in
					// the list as failed, where the screen offers a retry.
					tasks.remove(task);
					sqlite.deleteTask(task.getId());
				}
				currentTask = null;
				runNext();
			}

			@Override
			public void onFailure() {
			}
		});
		// Marked running in memory here; database status changes arrive through onStatusChanged.
		task.setStatus(STATUS_RUNNING);
		uploader = new TaskUploader(context, app);
		// Each task gets a new uploader that is given only that task's pending attachments.
		uploader.start(sqlite.queryPendingAttachments(task.getId()), task);
	}
}
