/*
 * Backs the search result list with the fragment's searchResults. Every call reads the fragment's
 * current list, so replacing that list and calling notifyDataSetChanged is enough to refresh the
 * rows.
 */
package cn.oa.android.app.cases;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.util.UiUtil;

import java.util.Map;

class FormListFragment$SearchAdapter extends BaseAdapter
{

    final FormListFragment fragment;

    @Override
    public Object getItem(int position)
    {
        return getSearchItem(position);
    }

    @Override
    public long getItemId(int position)
    {
        // IDs are unused, so every row reports 0.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new TextView is built on every call, and convertView is ignored.
        TextView item = new TextView(fragment.activity);
        item.setText((String)fragment.searchResults.get(position).get("name"));
        // 10 dp of padding on each side, converted to pixels for the current screen density.
        int dip = UiUtil.dip2px(fragment.activity, 10F);
        item.setPadding(dip, dip, dip, dip);
        return item;
    }

    @Override
    public int getCount()
    {
        return fragment.searchResults.size();
    }

    public final Map<String, Object> getSearchItem(int position)
    {
        // FormListFragment$2 uses this to read the groupid and childid of the tapped entry.
        return fragment.searchResults.get(position);
    }

    FormListFragment$SearchAdapter(FormListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

}
