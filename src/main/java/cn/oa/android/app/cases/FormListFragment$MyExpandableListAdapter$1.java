/*
 * Click listener for a row in the recent-items group. It starts an availability check that carries
 * the row index and the adapter, so a disabled form can be removed from the recent list.
 */
package cn.oa.android.app.cases;

import android.view.View;

class FormListFragment$MyExpandableListAdapter$1
    implements View.OnClickListener
{

    final FormListFragment$MyExpandableListAdapter adapter;
    private final int formId;
    private final String formName;
    private final int itemIndex;

    @Override
    public void onClick(View view)
    {
        (new FormListFragment$CheckFromTask(adapter.fragment)).execute(formId, formName, itemIndex, adapter);
    }

    /**
     * The values are captured when the row is bound, and getChildView builds a new listener each
     * time the row is redrawn.
     */
    FormListFragment$MyExpandableListAdapter$1(FormListFragment$MyExpandableListAdapter adapter, int formId, String formName, int itemIndex)
    {
        this.adapter = adapter;
        this.formId = formId;
        this.formName = formName;
        this.itemIndex = itemIndex;
    }
}
