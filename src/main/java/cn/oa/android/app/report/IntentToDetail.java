/*
 * Opens the detail screen for one item by picking the target activity and the extra key for the id
 * from a type string. "meeting", "activity" and "schedule" each have their own screen, and the
 * activity is started from the given context.
 */
package cn.oa.android.app.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.oa.android.app.active.ActiveDetailActivity;
import cn.oa.android.app.meeting.MeetingDetailsActivity;
import cn.oa.android.app.schedule.ScheduleDetailActivity;
import cn.oa.android.app.tasksmanage.TaskDetailActivity;

public class IntentToDetail {

	public static void goToDeatil(int id, String headtype, Context context) {

		Intent intent = new Intent();
		if ("meeting".equals(headtype)) {
			Bundle bundle = new Bundle();
			bundle.putInt("id", id);
			intent.putExtras(bundle);
			intent.setClass(context, MeetingDetailsActivity.class);
		} else if ("activity".equals(headtype)) {
			intent.putExtra("ActiveID", id);
			intent.setClass(context, ActiveDetailActivity.class);

		} else if ("schedule".equals(headtype)) {
			intent.putExtra("scheduleid", id);
			intent.setClass(context, ScheduleDetailActivity.class);
		} else {
			// Any other type, null included, falls back to the task detail screen with the id
			// under "taskid".
			Bundle bundle = new Bundle();
			bundle.putInt("taskid", id);
			intent.putExtras(bundle);
			intent.setClass(context, TaskDetailActivity.class);
		}
		context.startActivity(intent);

	}

}
