/*
 * Opens a form tapped in the expandable list. Table forms get the unsupported dialog, and any
 * other form is checked for availability by CheckFromTask before it is opened.
 */
package cn.oa.android.app.cases;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.Map;

class FormListFragment$4 implements ExpandableListView.OnChildClickListener
{

    final FormListFragment fragment;

    FormListFragment$4(FormListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, 
            long id)
    {
        // Positions index groupNames first, then that group's list in groupItems, the same lookup
        // the adapter uses to draw the row.
        Map form = fragment.groupItems.get(fragment.groupNames.get(groupPosition)).get(childPosition);
        int formId = (Integer)form.get("id");
        String caseName = (String)form.get("name");
        if((Integer)form.get("isTable") == 1)
            fragment.showTableUnsupported();
        else
            (new FormListFragment$CheckFromTask(fragment)).execute(formId, caseName, -1, null);
        // Returning false leaves the click unconsumed, so the list's default handling still runs.
        return false;
    }
}
