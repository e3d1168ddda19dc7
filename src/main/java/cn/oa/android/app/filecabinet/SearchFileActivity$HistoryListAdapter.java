/*
 * Feeds the search-history strings to a list view. setItems swaps the array, getCount treats a
 * null array as empty, and getView reuses row views through a holder kept in each view's tag.
 */
package cn.oa.android.app.filecabinet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.app.R;

/**
 * 搜索历史记录适配器
 * 
 */
final class SearchFileActivity$HistoryListAdapter extends BaseAdapter {
    /** 历史记录 */
    private String[] items;
    /** 宿主类SearchFileActivity */
    final SearchFileActivity owner;

    SearchFileActivity$HistoryListAdapter(SearchFileActivity owner) {
        this.owner = owner;
    }

    /**
     * Keeps the array reference as given and does not notify the list, so the caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    public final void setItems(String[] items) {
        this.items = items;
    }

    public final int getCount() {
        return (null == items) ? 0 : items.length;
    }

    /**
     * There is no null or range guard here. Callers must pass 0 <= position < getCount().
     */
    public final Object getItem(int position) {
        return items[position];
    }

    public final long getItemId(int position) {
        // The row index doubles as the id, so ids do not stay with an entry when setItems replaces
        // the array.
        return position;
    }

    /**
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    public final View getView(int position, View view, ViewGroup parent) {
        SearchFileActivity$ViewHolder viewHolder = null;

        // A new row is inflated only when no recycled view is passed in. The holder keeps the name
        // view, so later binds of that view skip findViewById.
        if (view == null) {
            viewHolder = new SearchFileActivity$ViewHolder(owner);
            view = owner.inflater.inflate(R.layout.list_history, null);
            viewHolder.nameText = (TextView) view.findViewById(R.id.history_name);
            view.setTag(viewHolder);
        } else {
            viewHolder =(SearchFileActivity$ViewHolder) view.getTag();
        }
        viewHolder.nameText.setText(items[position]);
        return view;
    }

}
