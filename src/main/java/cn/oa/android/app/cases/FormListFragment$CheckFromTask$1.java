/*
 * Runs when the user acknowledges that a form is disabled. If the check came from a row in the
 * recent-items group, that record is deleted from the store and from the list. The forms are then
 * reloaded in every case.
 */
package cn.oa.android.app.cases;

import android.content.DialogInterface;

class FormListFragment$CheckFromTask$1 implements DialogInterface.OnClickListener
{

    final FormListFragment$CheckFromTask task;

    FormListFragment$CheckFromTask$1(FormListFragment$CheckFromTask task)
    {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // itemIndex and adapter are set only when the check started from a recent-items row. Taps
        // from search or from other groups pass -1 and null and skip the removal.
        if(task.itemIndex != -1 && task.adapter != null && task.fragment.recentItems != null
                && task.fragment.groupNames != null && task.fragment.expandableList != null)
        {
            task.fragment.caseService.deleteLastUsedForm(task.fragment.app.getUserNo(), task.fragment.app.getEnterpriseNo(), task.formId);
            // This removes from the same list object held in groupItems, because the adapter
            // assigned recentItems from there.
            task.fragment.recentItems.remove(task.itemIndex);
            if(task.fragment.recentItems.size() == 0)
            {
                // Group 0 is the recent group whenever recent rows exist, so an empty recent list
                // drops that group and collapses position 0.
                task.fragment.groupNames.remove(0);
                task.fragment.expandableList.collapseGroup(0);
            }
            task.adapter.notifyDataSetChanged();
        }
        // The reload runs whether or not a row was removed.
        task.fragment.loadForms();
    }
}
