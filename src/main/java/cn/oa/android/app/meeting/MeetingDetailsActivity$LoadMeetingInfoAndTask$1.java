/*
 * Handles the reply to a meeting detail request. For type 0 the reply is a group of MeetingInfo:
 * its first entry becomes the activity's meetingInfo, is cached on the app and is rendered by
 * showMeetingInfo. For any other type the reply is a group of TaskInfo. When that group is
 * non-empty, the task list gets a fresh ListAdapter plus an item click handler. Errors show a
 * dialog through goBackDialog.
 */
package cn.oa.android.app.meeting;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MeetingInfo;
import cn.oa.android.api.types.TaskInfo;
import cn.oa.android.app.widget.MyDialog;

class MeetingDetailsActivity$LoadMeetingInfoAndTask$1 extends HttpCallBack {
    final MeetingDetailsActivity$LoadMeetingInfoAndTask task;

    MeetingDetailsActivity$LoadMeetingInfoAndTask$1(MeetingDetailsActivity$LoadMeetingInfoAndTask loadMeetingInfoAndTask) {
        task = loadMeetingInfoAndTask;
    }

    @Override
    public void onFailure() {
        task.activity.showProgressDialog(0);
    }

    @Override
    public final void onResult(Object result, boolean wasError, String error) {
        if (task.activity.isFinishing()) {
            return;
        }
        // The progress indicator is dismissed before branching, so it is cleared for both error
        // and success replies.
        task.activity.dismissProgress();
        if (wasError) {
            MyDialog.goBackDialog(task.activity, error);
        } else {
            if (task.type == 0) {
                Group<MeetingInfo> meetings = (Group<MeetingInfo>) result;
                task.activity.meetingInfo = meetings.get(0);
                task.activity.app.setCachedData(task.activity.meetingInfo);
                MeetingDetailsActivity.showMeetingInfo(task.activity);
            } else {
                Group<TaskInfo> tasks = (Group<TaskInfo>) result;
                // An empty task group leaves any earlier adapter and click handler in place.
                if (tasks.size() > 0) {
                    if (task.activity.adapter == null) {
                        task.activity.adapter = new MeetingDetailsActivity$ListAdapter(task.activity, task.activity, tasks);
                        task.activity.taskList.setAdapter(task.activity.adapter);
                    } else {
                        task.activity.adapter = new MeetingDetailsActivity$ListAdapter(task.activity, task.activity, tasks);
                        task.activity.taskList.setAdapter(task.activity.adapter);
                        task.activity.adapter.notifyDataSetChanged();
                    }
                    task.activity.taskList.setOnItemClickListener(new MeetingDetailsActivity$LoadMeetingInfoAndTask$1$1(this, tasks));
                }
            }
        }
    }

}
