/*
 * Handles a tap on a task-type row by flipping that item's checked flag and redrawing the list.
 */
package cn.oa.android.app.tasksmanage;

import android.view.View;
import android.widget.AdapterView;

import cn.oa.android.api.types.TaskTypeInfo;

class TaskTypesActivity$3 implements AdapterView.OnItemClickListener {
    final TaskTypesActivity activity;

    TaskTypesActivity$3(TaskTypesActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Switching preselection off stops the adapter from ticking preselected names again, so a
        // preselected row can now be unticked.
        this.activity.preselectEnabled = false;
        this.activity.hasChanges = true;
        TaskTypeInfo taskTypeInfo = this.activity.taskTypes.get(position);
        taskTypeInfo.checked = !this.activity.taskTypes.get(position).checked;
        // Emptied so that a later confirm rebuilds the lists from the flags alone.
        this.activity.checkedNames.clear();
        this.activity.checkedIds.clear();
        this.activity.adapter.setItems(this.activity.taskTypes);
    }
}
