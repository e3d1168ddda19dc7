/*
 * Header back button: when hasChanges is set it asks through showConfirmDialog, otherwise it
 * finishes without setting a result.
 */
package cn.oa.android.app.tasksmanage;

import android.view.View;

class TaskTypesActivity$2 implements View.OnClickListener {
    final TaskTypesActivity activity;

    TaskTypesActivity$2(TaskTypesActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.activity.hasChanges) {
            this.activity.showConfirmDialog();
        } else {
            this.activity.finish();
        }
    }
}
