/*
 * Confirm button of the delete dialog for a recent-items row. It removes the record from the store
 * and from the in-memory recent list, and drops the recent group once it is empty.
 */
package cn.oa.android.app.cases;

import android.content.DialogInterface;

class FormListFragment$MyExpandableListAdapter$2$1
    implements DialogInterface.OnClickListener
{

    private final int formId;
    private final int itemIndex;
    final FormListFragment$MyExpandableListAdapter$2 listener;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The store row is deleted first, so the next loadForms no longer returns this form in the
        // recent group.
        listener.adapter.fragment.caseService.deleteLastUsedForm(listener.adapter.fragment.app.getUserNo(), listener.adapter.fragment.app.getEnterpriseNo(), formId);
        // itemIndex is the child position captured when the row was bound, and the adapter redraws
        // the rows after notifyDataSetChanged.
        listener.adapter.fragment.recentItems.remove(itemIndex);
        if(listener.adapter.fragment.recentItems.size() == 0)
        {
            // When the list becomes empty, the recent group at position 0 is removed from
            // groupNames and collapsed.
            listener.adapter.fragment.groupNames.remove(0);
            listener.adapter.fragment.expandableList.collapseGroup(0);
        }
        listener.adapter.notifyDataSetChanged();
    }

    FormListFragment$MyExpandableListAdapter$2$1(FormListFragment$MyExpandableListAdapter$2 listener, int formId, int itemIndex)
    {
        this.listener = listener;
        this.formId = formId;
        this.itemIndex = itemIndex;
    }
}
