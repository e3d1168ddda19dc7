/*
 * Tab-bar listener that records the chosen index in currentTab and passes it to switchTo.
 */
package cn.oa.android.app.tasksmanage;

import cn.oa.android.app.widget.TabBottomListener;

class TasksActivity$1 implements TabBottomListener {
    final TasksActivity activity;

    TasksActivity$1(TasksActivity activity) {
        this.activity = activity;
    }

    @Override // cn.oa.android.app.widget.MyTabLayout$TabBottomListener
    public final void onTabSelected(int index) {
        this.activity.currentTab = index;
        this.activity.switchTo(index);
    }
}
