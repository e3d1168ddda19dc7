/*
 * Long-click listener for a recent-items row. It shows a confirm dialog whose delete button
 * removes that record. The cancel button has no listener, so it only closes the dialog.
 */
package cn.oa.android.app.cases;

import android.app.AlertDialog;
import android.view.View;

import cn.oa.android.app.R;

class FormListFragment$MyExpandableListAdapter$2
    implements View.OnLongClickListener
{

    private final int formId;
    private final int itemIndex;
    final FormListFragment$MyExpandableListAdapter adapter;

    @Override
    public boolean onLongClick(View view)
    {
        (new AlertDialog.Builder(adapter.fragment.activity)).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.operator_title).setMessage("\u5220\u9664\u8BE5\u8BB0\u5F55").setPositiveButton(R.string.case_delete, new FormListFragment$MyExpandableListAdapter$2$1(this, formId, itemIndex)).setNegativeButton(R.string.case_cancel, null).create().show();
        // Returning true consumes the long press, so the row's click listener does not also start
        // an availability check.
        return true;
    }

    FormListFragment$MyExpandableListAdapter$2(FormListFragment$MyExpandableListAdapter adapter, int formId, int itemIndex)
    {
        this.adapter = adapter;
        this.formId = formId;
        this.itemIndex = itemIndex;
    }
}
