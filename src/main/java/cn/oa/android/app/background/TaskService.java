/*
 * A sticky service that drives the shared TaskManager. Each start command makes the manager reload
 * the current user's stored tasks and run the next one, and the manager stops the service when no
 * work is left.
 */
package cn.oa.android.app.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.oa.android.app.MainApp;

/**
 * 执行后台任务队列的服务，队列空了就停止
 */
public class TaskService extends Service {

	/**
	 * Static instance shared by screens and the service, created on first request with the context
	 * passed then.
	 */
	private static TaskManager taskManager;

	public static TaskManager getDownloadManager(Context context, MainApp app) {
		if (taskManager == null) {
			taskManager = new TaskManager(context, app);
		}
		return taskManager;
	}

	/**
	 * 当前用户有未完成的后台任务时启动服务
	 */
	public static void checkIsNeedService(Context context, MainApp app) {
		// Counts stored rows for the current user only, so another user's leftover tasks do not
		// start the service.
		if (TaskSqlite.getInstance(context).countTasksByUser(app.getUserNo()) > 0) {
			context.startService(new Intent(context, TaskService.class));
		}
	}

	public static void stopTaskService(Context context) {
		context.stopService(new Intent(context, TaskService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers use the static methods.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getDownloadManager(getApplicationContext(), (MainApp) getApplication()).resume();
		// START_STICKY asks the system to restart a killed service, which calls resume again.
		return START_STICKY;
	}
}
