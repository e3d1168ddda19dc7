/*
 * Receives the task-type list requested in onCreate. It clears the shared group, reports an error
 * or a null result with a toast, and shows the empty layout when the server returns no types.
 * Otherwise it puts the returned group in place of the activity's taskTypes and passes it to the
 * adapter. The progress indicator is dismissed in both onResult and onFinish.
 */
package cn.oa.android.app.tasksmanage;

import android.view.View;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.TaskTypeInfo;

class TaskTypesActivity$6 extends HttpCallBack {
    final TaskTypesActivity activity;

    TaskTypesActivity$6(TaskTypesActivity activity) {
        this.activity = activity;
    }

    @Override // cn.oa.android.api.HttpCallBack
    public final void onFailure() {
        this.activity.showProgress(0);
    }

    @Override // cn.oa.android.api.HttpCallBack
    public final void onFinish() {
        super.onFinish();
        this.activity.dismissProgress();
    }

    @Override // cn.oa.android.api.HttpCallBack
    public final void onResult(Object result, boolean error, String errmsg) {
        // Results that arrive after the screen has begun finishing are ignored.
        if (!this.activity.isFinishing()) {
            this.activity.dismissProgress();
            // The activity's group is emptied before the error checks, so an error leaves no types
            // to confirm.
            this.activity.taskTypes.clear();
            if (error) {
                this.activity.showShortToast(errmsg);
                return;
            }
            Group<TaskTypeInfo> res = (Group) result;
            if (res == null) {
                Toast.makeText(this.activity, "获取任务类型失败", Toast.LENGTH_SHORT).show();
            } else if (res.size() == 0) {
                this.activity.emptyLayout.setVisibility(View.VISIBLE);
                Toast.makeText(this.activity, "您可以登陆网页<tasks-portal.example>新建任务类型", Toast.LENGTH_SHORT).show();
            } else {
                this.activity.emptyLayout.setVisibility(View.GONE);
                // The field is swapped for the returned group so that the adapter and the click
                // and confirm handlers all read the same objects and the same checked flags.
                this.activity.taskTypes = res;
                // setItems also applies the caller's preselection while it is still enabled.
                this.activity.adapter.setItems(this.activity.taskTypes);
            }
        }
    }
}
