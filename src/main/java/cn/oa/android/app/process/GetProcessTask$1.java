/*
 * Handles a tap in the process choice dialog by fetching the tapped process from the adapter and
 * either refusing it or opening it through the task and closing the task's dialog.
 */
package cn.oa.android.app.process;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.oa.android.api.types.CaseprocessInfo;

class GetProcessTask$1 implements AdapterView.OnItemClickListener {
    final GetProcessTask task;
    private final GetProcessTask$ProcessAdapter adapter;
 
    GetProcessTask$1(GetProcessTask task, GetProcessTask$ProcessAdapter adapter) {
        this.task = task;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        CaseprocessInfo info = adapter.getProcessInfo(position);
        // A process whose isDisable is false and whose process id is nonzero gets a long toast,
        // and the dialog stays open.
        if (!info.isDisable() && info.getProcessid() != 0)
            Toast.makeText(task.activity, "该流程已经被停用", Toast.LENGTH_LONG)
                    .show();
        else {
        	task.openProcess(info);
            task.flowDialog.dismiss();
        }
    }
}
