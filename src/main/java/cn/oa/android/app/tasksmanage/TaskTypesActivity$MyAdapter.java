/*
 * Feeds the task-type ListView from a Group of TaskTypeInfo. The checked state lives on the model
 * objects, which are shared with the activity, so the confirm handlers read exactly what the rows
 * show. setItems swaps the group, ticks preselected names and notifies the list. getView reuses
 * rows through a Listobject holder and colours each row and its checkbox from the item's flag.
 */
package cn.oa.android.app.tasksmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.TaskTypeInfo;
import cn.oa.android.app.R;

class TaskTypesActivity$MyAdapter extends BaseAdapter {
    private Context context;
    private Group<TaskTypeInfo> items;
    private LayoutInflater inflater;
    final TaskTypesActivity activity;

    public TaskTypesActivity$MyAdapter(TaskTypesActivity activity, Group<TaskTypeInfo> initialItems, Context hostContext) {
        this.activity = activity;
        this.items = initialItems;
        this.context = hostContext;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setItems(Group<TaskTypeInfo> items) {
        this.items = items;
        // Preselection runs only while preselectEnabled is true, and the first row tap turns that
        // off. A null group or a null preselection string skips it.
        if (items != null && this.activity.preselectedTypes != null && this.activity.preselectEnabled) {
            for (TaskTypeInfo type : items) {
                // Wrapping both sides in commas forces whole-name matches. With "Design,Test",
                // ",Design,Test," contains ",Test," but not ",Tes,".
                if (("," + this.activity.preselectedTypes + ",").contains("," + type.getName() + ",")) {
                    type.checked = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // A null group counts as zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskTypesActivity$Listobject holder = null;
        // A view is inflated and its holder stored as the tag only for a new row. Recycled rows
        // reuse the cached views.
        if (convertView == null) {
            holder = new TaskTypesActivity$Listobject();
            convertView = this.inflater.inflate(R.layout.task_type_item, (ViewGroup) null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (TaskTypesActivity$Listobject) convertView.getTag();
        }
        TaskTypeInfo type = this.items.get(position);
        holder.title.setText(type.getName());
        // Matches whole names of the comma-joined preselected string and writes to the model. A
        // row ticked here stays ticked after preselection is switched off.
        if (this.activity.preselectedTypes != null && ("," + this.activity.preselectedTypes + ",").contains("," + type.getName() + ",") && this.activity.preselectEnabled) {
            type.checked = true;
        }
        // Both branches set the background and the checkbox, because a recycled row still shows
        // its previous item's state.
        if (type.checked) {
            convertView.setBackgroundColor(this.activity.getResources().getColor(R.color.checked_row_color));
            holder.checkBox.setChecked(true);
        } else {
            convertView.setBackgroundColor(this.activity.getResources().getColor(R.color.accent_color));
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }
}
