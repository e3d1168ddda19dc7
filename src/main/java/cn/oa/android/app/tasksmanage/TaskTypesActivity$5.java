/*
 * Cancel action of the confirm dialog: it discards the selection by finishing without a result and
 * plays a slide-out animation.
 */
package cn.oa.android.app.tasksmanage;

import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class TaskTypesActivity$5 implements MyDialog.OnCancle_layListener {
    final TaskTypesActivity activity;

    TaskTypesActivity$5(TaskTypesActivity activity) {
        this.activity = activity;
    }

    @Override // cn.oa.android.app.widget.MyDialog$OnCancle_layListener
    public final void onCancel() {
        this.activity.finish();
        // Called right after finish so that the transition applies to this exit.
        this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
}
