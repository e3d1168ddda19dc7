/*
 * Opens the detail screen for a tapped task. It reads the task at the clicked position from the
 * group the adapter was built from. It then starts TaskDetailActivity with the task id, its model
 * id and the type "me", using request code 1.
 */
package cn.oa.android.app.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.TaskInfo;
import cn.oa.android.app.tasksmanage.TaskDetailActivity;

class MeetingDetailsActivity$LoadMeetingInfoAndTask$1$1 implements AdapterView.OnItemClickListener {
    final MeetingDetailsActivity$LoadMeetingInfoAndTask$1 callback;
    private final Group tasks;

    MeetingDetailsActivity$LoadMeetingInfoAndTask$1$1(MeetingDetailsActivity$LoadMeetingInfoAndTask$1 outer, Group group) {
        callback = outer;
        tasks = group;
    }

    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The position indexes the same group the adapter shows, so rows and tasks line up.
        TaskInfo taskInfo = (TaskInfo) tasks.get(pos);
        Bundle data = new Bundle();
        data.putInt("taskid", taskInfo.getId());
        data.putString("type", "me");
        data.putInt("modelId", taskInfo.getModelid());
        Intent intent = new Intent(callback.task.activity, TaskDetailActivity.class);
        intent.putExtras(data);
        callback.task.activity.startActivityForResult(intent, 1);
    }

}
