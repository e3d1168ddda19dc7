/*
 * Lists the background tasks held by the shared TaskManager and lets the user retry failed ones or
 * delete any. While the screen is resumed, a Runnable reloads the task list once a second and
 * redraws the adapter, so progress and status changes made by the manager appear without
 * listeners. onPause removes it. Click handlers read the same snapshot the adapter draws, so
 * positions match the rows shown.
 */
package cn.oa.android.app.background;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台任务列表：显示排队、上传中和失败的任务，点击失败的任务重试，长按删除
 */
public class BackTaskActivity extends BaseActivity {
	/**
	 * The shared instance from TaskService, so this screen sees the same queue the service runs.
	 */
	private TaskManager taskManager;
	/**
	 * A filtered copy taken by getTasks on each refresh, not the manager's own list. It can lag
	 * the queue by up to a second.
	 */
	private List<BackTaskInfo> tasks = new ArrayList<BackTaskInfo>();
	private TaskAdapter adapter;
	private Handler handler = new Handler();
	/** 每秒刷新一次进度 */
	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			// Replacing the reference, rather than editing the list, leaves the manager's list
			// untouched by the adapter.
			tasks = taskManager.getTasks();
			adapter.notifyDataSetChanged();
			// Reposting itself makes the one-second loop, which ends only when onPause removes the
			// callback.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_task);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.detailhead);
		headView.hideCommentLayout();
		headView.setRightText(getString(R.string.background_task));
		taskManager = TaskService.getDownloadManager(getApplicationContext(), app);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setEmptyView(findViewById(R.id.empty));
		adapter = new TaskAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BackTaskInfo info = tasks.get(position);
				// Only failed tasks react; clicks on waiting or running rows do nothing.
				if (info.getStatus() == TaskManager.STATUS_FAILED) {
					taskManager.retry(info);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final BackTaskInfo info = tasks.get(position);
				new AlertDialog.Builder(BackTaskActivity.this).setTitle("删除任务").setMessage(info.getTitle())
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Deletion goes through the manager, which cancels a running
								// upload first. The row disappears on the next refresh tick.
								taskManager.deleteTask(info);
							}
						}).setNegativeButton("取消", null).show();
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// post runs the first refresh at once instead of after a second.
		handler.post(refresh);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(refresh);
	}

	private class TaskAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, because the list is replaced every second.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when there is no recycled view to reuse.
				convertView = getLayoutInflater().inflate(R.layout.item_back_task, null);
			}
			BackTaskInfo info = tasks.get(position);
			((TextView) convertView.findViewById(R.id.task_title)).setText(info.getTitle());
			String state;
			if (info.getStatus() == TaskManager.STATUS_FAILED) {
				state = "失败，点击重试 " + (info.getErrorMsg() == null ? "" : info.getErrorMsg());
			} else if (info.getStatus() == TaskManager.STATUS_RUNNING) {
				// Shows the last percent stored by the manager's progress callback.
				state = "正在提交 " + info.getNowRatio() + "%";
			} else {
				state = "等待中";
			}
			((TextView) convertView.findViewById(R.id.task_state)).setText(state);
			return convertView;
		}
	}
}
