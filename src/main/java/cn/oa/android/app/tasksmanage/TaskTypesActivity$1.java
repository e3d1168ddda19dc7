/*
 * Handles the header's confirm button. It walks the shared taskTypes group, gathers the names and
 * ids of rows whose checked flag is set, and joins each set into a comma-separated string. The two
 * strings go back to the caller as the "typeid" and "typename" extras with result code 10086, and
 * the activity then finishes.
 */
package cn.oa.android.app.tasksmanage;

import android.content.Intent;
import android.view.View;

class TaskTypesActivity$1 implements View.OnClickListener {
    final TaskTypesActivity activity;

    TaskTypesActivity$1(TaskTypesActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // When the list is empty, no result is set here and the activity just finishes.
        if (this.activity.taskTypes.size() > 0) {
            for (int i = 0; i < this.activity.taskTypes.size(); i++) {
                if (this.activity.taskTypes.get(i).checked) {
                    // Each entry carries a trailing comma so that plain concatenation gives
                    // "A,B,". The item-click handler clears both lists, so they are rebuilt from
                    // the current flags.
                    this.activity.checkedNames.add(this.activity.taskTypes.get(i).getName() + ",");
                    this.activity.checkedIds.add(this.activity.taskTypes.get(i).getId() + ",");
                }
            }
            // This check keeps substring from getting an end index of -1 when nothing is checked
            // and typeNames is still "".
            if (this.activity.checkedNames.size() > 0) {
                for (int i = 0; i < this.activity.checkedNames.size(); i++) {
                    this.activity.typeNames += this.activity.checkedNames.get(i);
                }
                // Drops the last comma, so "A,B," becomes "A,B".
                this.activity.typeNames = this.activity.typeNames.substring(0, this.activity.typeNames.length() - 1);
            }
            if (this.activity.checkedIds.size() > 0) {
                for (int i = 0; i < this.activity.checkedIds.size(); i++) {
                    this.activity.typeIds += this.activity.checkedIds.get(i);
                }
                this.activity.typeIds = this.activity.typeIds.substring(0, this.activity.typeIds.length() - 1);
            }
            Intent data = new Intent();
            data.putExtra("typeid", this.activity.typeIds);
            data.putExtra("typename", this.activity.typeNames);
            this.activity.setResult(10086, data);
        }
        this.activity.finish();
    }
}
