package cn.oa.android.app.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.TaskInfo;
import cn.oa.android.app.tasksmanage.TaskDetailActivity;

/**
 * Opens the detail screen for the tapped task.
 */
class MeetingDetailsActivity$LoadMeetingInfoAndTask$1$1 implements AdapterView.OnItemClickListener {
    final MeetingDetailsActivity$LoadMeetingInfoAndTask$1 callback;
    private final Group tmpuser;

    MeetingDetailsActivity$LoadMeetingInfoAndTask$1$1(MeetingDetailsActivity$LoadMeetingInfoAndTask$1 outer, Group group) {
        callback = outer;
        tmpuser = group;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int pos, long arg3) {
        // pos indexes the group this listener was built with.
        TaskInfo temp = (TaskInfo) tmpuser.get(pos);
        Bundle data = new Bundle();
        data.putInt("taskid", temp.getId());
        // Always opens with type "me" and request code 1.
        data.putString("type", "me");
        data.putInt("modelId", temp.getModelid());
        Intent item = new Intent(callback.task.activity, TaskDetailActivity.class);
        item.putExtras(data);
        callback.task.activity.startActivityForResult(item, 1);
    }

}
