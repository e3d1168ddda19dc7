/*
 * Removes one selected item when its row's remove button is tapped. It updates the shared step and
 * id lists, refreshes the activity's count label and the list, and marks the selection as changed.
 */
package cn.oa.android.app.process;

import android.view.View;

import cn.oa.android.api.types.Navigation;

class HasSelectedFragment$MyAdapter$1 implements View.OnClickListener {
    final HasSelectedFragment$MyAdapter adapter;
    private final Navigation navigation;
    private final int position;

 
    HasSelectedFragment$MyAdapter$1(HasSelectedFragment$MyAdapter owner, Navigation navigation, int rowPosition) {
        adapter = owner;
        this.navigation=navigation;
        this.position= rowPosition;
    }

    @Override
    public void onClick(View view) {
        // The step is removed by the row position captured when the view was bound. The id is
        // removed as a String, which selects List.remove(Object) rather than remove(int).
        if (adapter.fragment.selectedIds.contains(String.valueOf(navigation.getIntId()))) {
            adapter.fragment.selectedSteps.remove(position);
            adapter.fragment.selectedIds.remove(String.valueOf(navigation.getIntId()));
            adapter.fragment.selectActivity.setSelectedIds(adapter.fragment.selectedIds);

            adapter.fragment.adapter.notifyDataSetChanged();
            adapter.fragment.selectActivity.selectionChanged = true;
        }
    }
}
