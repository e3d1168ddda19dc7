/*
 * Extends HttpCallBack with upload-progress and status hooks for queued background tasks.
 */
package cn.oa.android.app.background;

import cn.oa.android.api.HttpCallBack;

/**
 * 后台任务的回调：附件上传的进度、任务状态的变化，附件上传的失败和表单提交的结果由onResult返回
 */
public abstract class TaskManager$TaskCallBack extends HttpCallBack {

	public abstract void onProgress(int percent);

	public abstract void onStatusChanged(int status);
}
