/*
 * Handles a tap on a search result: a group entry expands and scrolls to that group, and a form
 * entry opens that form after the same table check and availability check used for list taps.
 * Afterwards the search list is hidden either way.
 */
package cn.oa.android.app.cases;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class FormListFragment$2 implements AdapterView.OnItemClickListener
{

    final FormListFragment fragment;

    FormListFragment$2(FormListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Map<String, Object> currentItem = fragment.searchAdapter.getSearchItem(position);
        int childId = (Integer)currentItem.get("childid");
        int groupId = (Integer)currentItem.get("groupid");
        // A childid of -1 marks a group entry in the search index. Form entries carry their child
        // position.
        if(childId < 0)
        {
            fragment.expandableList.expandGroup(groupId);
            fragment.expandableList.setSelectedGroup(groupId);
        } else
        {
            // The form map is looked up again through groupNames and groupItems using the indices
            // stored in the search entry.
            Map form = fragment.groupItems.get(fragment.groupNames.get(groupId)).get(childId);
            int formId = (Integer)form.get("id");
            String formName = (String)form.get("name");
            if((Integer)form.get("isTable") == 1)
                fragment.showTableUnsupported();
            else
                (new FormListFragment$CheckFromTask(fragment)).execute(formId, formName, -1, null);
        }
        fragment.searchList.setVisibility(View.GONE);
    }
}
