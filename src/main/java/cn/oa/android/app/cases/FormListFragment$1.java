/*
 * Filters the form search index as the user types and shows the matches in the search list. It
 * reads the fragment's allItems, writes a fresh searchResults list, and creates or refreshes the
 * search adapter. It then toggles the expandable list and the empty view by whether anything
 * matched.
 */
package cn.oa.android.app.cases;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

class FormListFragment$1 implements TextWatcher
{

    final FormListFragment fragment;

    FormListFragment$1(FormListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        String query = editable.toString();
        // A new list is assigned on every keystroke, which is fine because SearchAdapter reads
        // fragment.searchResults on each call instead of holding its own reference.
        fragment.searchResults = new ArrayList();
        // An empty query skips matching, so searchResults stays empty and the search list shows no
        // rows.
        if(!query.equals("") && query != null)
        {
            for(int i = 0; i < fragment.allItems.size(); i++)
            {
                Map map = fragment.allItems.get(i);
                // Plain substring match against the display name or the stored pinyin, so typing
                // "ab" matches any entry whose pinyin contains "ab".
                if(((String)map.get("name")).indexOf(query) >= 0 || ((String)map.get("pinyin")).indexOf(query) >= 0)
                    fragment.searchResults.add(map);
            }

        }
        // The adapter is created lazily on the first keystroke; later keystrokes only notify it.
        if(fragment.searchAdapter == null)
        {
            fragment.searchAdapter = new FormListFragment$SearchAdapter(fragment);
            fragment.searchList.setAdapter(fragment.searchAdapter);
        } else
        {
            fragment.searchAdapter.notifyDataSetChanged();
        }
        fragment.searchList.setVisibility(View.VISIBLE);
        // An empty query counts as "no search", so the empty view stays hidden even though there
        // are zero results.
        if(fragment.searchResults.size() > 0 || TextUtils.isEmpty(query))
        {
            fragment.expandableList.setVisibility(View.VISIBLE);
            fragment.emptyView.setVisibility(View.GONE);
            return;
        } else
        {
            fragment.expandableList.setVisibility(View.GONE);
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.emptyText.setText("\u6CA1\u6709\u627E\u5230\u76F8\u5173\u8868\u5355");
            return;
        }
    }
}
