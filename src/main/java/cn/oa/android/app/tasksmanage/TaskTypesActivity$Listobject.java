/*
 * Row holder caching the checkbox and title views of a task-type item.
 */
package cn.oa.android.app.tasksmanage;

import android.widget.CheckBox;
import android.widget.TextView;

public class TaskTypesActivity$Listobject {
    public CheckBox checkBox;
    public TextView title;
}
