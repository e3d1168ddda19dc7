/*
 * Receives the form tree fetched by loadForms and rebuilds the fragment's groups from the local
 * store. On a non-empty answer the stored forms are replaced with the new tree. On an empty,
 * failed or cancelled answer the store is emptied or kept as it is. In both branches, the group
 * names and per-group form lists are read back from caseService, and the expandable adapter is
 * created on first use or notified afterwards. On first creation the flat allItems index that
 * FormListFragment$1 searches is also built.
 */
package cn.oa.android.app.cases;

import android.view.View;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.R;
import cn.oa.android.util.Letterparsers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FormListFragment$3 extends HttpCallBack
{

    final FormListFragment fragment;

    FormListFragment$3(FormListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object result, boolean canceled, String msg)
    {
        // The progress dialog is dismissed before the finishing check, so it goes away even when
        // the activity is closing.
        fragment.dismissProgress();
        // If the activity is finishing, nothing is touched, because the views and adapter may no
        // longer be usable.
        if (!fragment.activity.isFinishing()) {
            Group tree = (Group) result;
            if (!canceled && tree != null && tree.size() != 0) {
                // Delete-then-insert replaces the whole stored form set for this user and
                // enterprise with the fetched tree.
                fragment.caseService.deleteForms(fragment.app.getUserNo(), fragment.app.getEnterpriseNo());
                fragment.caseService.insertForms(fragment.app.getUserNo(), fragment.app.getEnterpriseNo(), tree);
                // Groups are always read back from the store rather than from the tree, so both
                // branches build the UI the same way.
                fragment.groupNames = fragment.caseService.getFormTypes(fragment.app.getUserNo(), fragment.app.getEnterpriseNo());
                for (int i = 0; i < fragment.groupNames.size(); i++) {
                    String typeName = fragment.groupNames.get(i);
                    List<Map<String, Object>> forms;
                    // This one group name takes its forms from getLastUsedForms. Every other name
                    // takes them from getFormsByType.
                    if ("最近使用".equals(typeName)) {
                        forms = fragment.caseService.getLastUsedForms(fragment.app.getUserNo(), fragment.app.getEnterpriseNo());
                    } else {
                        forms = fragment.caseService.getFormsByType(typeName, fragment.app.getUserNo(), fragment.app.getEnterpriseNo());
                    }
                    // put replaces any list already stored under the same name, so reloading does
                    // not duplicate a group's forms.
                    fragment.groupItems.put(typeName, forms);
                }

                if (fragment.expandableAdapter == null) {
                    fragment.expandableAdapter = new FormListFragment$MyExpandableListAdapter(fragment, fragment.activity);
                    fragment.expandableList.setAdapter(fragment.expandableAdapter);
                    // getGroupName returns null when there are no groups, and equals(null) is
                    // false, so an empty store just leaves everything collapsed.
                    if ("最近使用".equals(fragment.expandableAdapter.getGroupName(0))) {
                        fragment.expandableList.expandGroup(0);
                    }

                    // The child-click listener is attached only once, together with the adapter.
                    fragment.expandableList.setOnChildClickListener(new FormListFragment$4(fragment));

                    // build the flat index used by the search box
                    for (int i = 0; i < fragment.expandableAdapter.getGroupCount(); i++) {
                        Map<String, Object> groupItem = new HashMap<String, Object>();
                        String groupName = fragment.expandableAdapter.getGroupName(i);
                        // The "  (类型)" suffix lets search results show that an entry is a group
                        // rather than a form.
                        groupItem.put("name", groupName + "  (类型)");
                        // A NullPointerException from the pinyin conversion is caught and logged,
                        // and the entry is then added without a pinyin key.
                        try {
                            groupItem.put("pinyin", Letterparsers.getPinyin(groupName));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        groupItem.put("groupid", i);
                        // A childid of -1 is the marker FormListFragment$2 uses to expand a group
                        // instead of opening a form.
                        groupItem.put("childid", -1);
                        fragment.allItems.add(groupItem);
                        for (int j = 0; j < fragment.expandableAdapter.getChildrenCount(i); j++) {
                            Map<String, Object> childItem = new HashMap<String, Object>();
                            String childName = fragment.expandableAdapter.getChildName(i, j);
                            // The display name keeps the full form name plus its group, for
                            // example "Leave request  (HR)".
                            childItem.put("name", childName + "  (" + groupName + ")");
                            int MAX_CHILD_NAME_LENGTH = 8;
                            // Only the first 8 characters are converted to pinyin. A 12-character
                            // name can therefore be found by its full text in "name", but by
                            // pinyin only through its first 8 characters.
                            if (childName.length() > MAX_CHILD_NAME_LENGTH) {
                                childName = childName.substring(0, MAX_CHILD_NAME_LENGTH);
                            }
                            childItem.put("pinyin", Letterparsers.getPinyin(childName));
                            childItem.put("groupid", i);
                            childItem.put("childid", j);
                            fragment.allItems.add(childItem);
                        }
                    }
                } else {
                    // The search index is built only when the adapter is first created. Later
                    // loads only refresh the expandable list.
                    fragment.expandableAdapter.notifyDataSetChanged();
                }
                // This is cleared only on the non-empty branch, so onActivityCreated still calls
                // loadForms again after an empty or failed answer.
                fragment.needsLoad = false;
            } else {
                // An empty answer deletes the stored forms too. After a failed or cancelled fetch
                // the store keeps them, and the groups are rebuilt from whatever it still returns.
                if (!canceled && tree != null) {
                    fragment.caseService.deleteForms(fragment.app.getUserNo(), fragment.app.getEnterpriseNo());
                }
                fragment.groupNames = fragment.caseService.getFormTypes(fragment.app.getUserNo(), fragment.app.getEnterpriseNo());
                for (int i = 0; i < fragment.groupNames.size(); i++) {
                    String typeName = fragment.groupNames.get(i);
                    List<Map<String, Object>> forms;
                    if ("最近使用".equals(typeName)) {
                        forms = fragment.caseService.getLastUsedForms(fragment.app.getUserNo(), fragment.app.getEnterpriseNo());
                    } else {
                        forms = fragment.caseService.getFormsByType(typeName, fragment.app.getUserNo(), fragment.app.getEnterpriseNo());
                    }
                    fragment.groupItems.put(typeName, forms);
                }
                // Same adapter, expand and index setup as the non-empty branch, run on whatever
                // the store still holds.
                if (fragment.expandableAdapter == null) {
                    fragment.expandableAdapter = new FormListFragment$MyExpandableListAdapter(fragment, fragment.activity);
                    fragment.expandableList.setAdapter(fragment.expandableAdapter);
                    if ("最近使用".equals(fragment.expandableAdapter.getGroupName(0))) {
                        fragment.expandableList.expandGroup(0);
                    }

                    fragment.expandableList.setOnChildClickListener(new FormListFragment$4(fragment));

                    // build the flat index used by the search box
                    for (int i = 0; i < fragment.expandableAdapter.getGroupCount(); i++) {
                        Map<String, Object> groupItem = new HashMap<String, Object>();
                        String groupName = fragment.expandableAdapter.getGroupName(i);
                        groupItem.put("name", groupName + "  (类型)");
                        try {
                            groupItem.put("pinyin", Letterparsers.getPinyin(groupName));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        groupItem.put("groupid", i);
                        groupItem.put("childid", -1);
                        fragment.allItems.add(groupItem);
                        for (int j = 0; j < fragment.expandableAdapter.getChildrenCount(i); j++) {
                            Map<String, Object> childItem = new HashMap<String, Object>();
                            String childName = fragment.expandableAdapter.getChildName(i, j);
                            childItem.put("name", childName + "  (" + groupName + ")");
                            int MAX_CHILD_NAME_LENGTH = 8;
                            if (childName.length() > MAX_CHILD_NAME_LENGTH) {
                                childName = childName.substring(0, MAX_CHILD_NAME_LENGTH);
                            }
                            childItem.put("pinyin", Letterparsers.getPinyin(childName));
                            childItem.put("groupid", i);
                            childItem.put("childid", j);
                            fragment.allItems.add(childItem);
                        }
                    }
                } else {
                    fragment.expandableAdapter.notifyDataSetChanged();
                }
                // The empty view shows only when the store has no forms left either.
                fragment.emptyView.setVisibility(fragment.groupNames.size() == 0 ? View.VISIBLE : View.GONE);
                // In load mode 1 the empty text is switched to the handled-cases message resource.
                if (fragment.loadMode == 1) {
                    fragment.emptyText.setText(fragment.getString(R.string.msg_case_empty_handled));
                }
            }
        }
    }

    @Override
    public final void onFailure()
    {
        // A failure only calls showProgress(0). The dialog dismissed in onResult is not dismissed
        // here.
        fragment.showProgress(0);
    }
}
