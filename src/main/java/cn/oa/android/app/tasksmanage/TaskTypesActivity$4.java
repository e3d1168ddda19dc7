/*
 * Confirm action of the dialog shown when the user leaves with toggled rows. It builds the same
 * result as the header confirm button: checked names and ids joined by commas, returned as
 * "typeid" and "typename" with result code 10086. It then finishes whether or not a result was
 * set.
 */
package cn.oa.android.app.tasksmanage;

import android.content.Intent;

import cn.oa.android.app.widget.MyDialog;

class TaskTypesActivity$4 implements MyDialog.OnComfirm_layListener {
    final TaskTypesActivity activity;

    TaskTypesActivity$4(TaskTypesActivity activity) {
        this.activity = activity;
    }

    @Override // cn.oa.android.app.widget.MyDialog$OnComfirm_layListener
    public final void onConfirm() {
        // An empty list skips the result, so the caller gets none from this path.
        if (this.activity.taskTypes.size() > 0) {
            for (int i = 0; i < this.activity.taskTypes.size(); i++) {
                if (this.activity.taskTypes.get(i).checked) {
                    this.activity.checkedNames.add(this.activity.taskTypes.get(i).getName() + ",");
                    // Entries keep the flags' order in the group, so the name and id strings line
                    // up position by position.
                    this.activity.checkedIds.add(this.activity.taskTypes.get(i).getId() + ",");
                }
            }
            if (this.activity.checkedNames.size() > 0) {
                for (int i = 0; i < this.activity.checkedNames.size(); i++) {
                    this.activity.typeNames += this.activity.checkedNames.get(i);
                }
                // Removes the trailing comma. For checked types "Bug" and "Plan", "Bug,Plan,"
                // becomes "Bug,Plan".
                this.activity.typeNames = this.activity.typeNames.substring(0, this.activity.typeNames.length() - 1);
            }
            if (this.activity.checkedIds.size() > 0) {
                for (int i = 0; i < this.activity.checkedIds.size(); i++) {
                    this.activity.typeIds += this.activity.checkedIds.get(i);
                }
                // Runs only when at least one id was added, so the string is never empty here.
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
