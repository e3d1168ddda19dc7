/*
 * Toggles a result row's action bar on click. Opening a bar hides the bar recorded in the owner's
 * expandedLayouts and asks the owner to fill in the row's operations. It then shows and records
 * the new bar and posts a scroll so the row stays visible.
 */
package cn.oa.android.app.filecabinet;

import android.view.View;
import android.widget.LinearLayout;

import cn.oa.android.api.types.MyFile;

/**
 * 列表项操作栏的展开/收起点击事件
 * 
 */
class SearchFileActivity$ListAdapter$1 implements View.OnClickListener {
    /** 操作按钮所在的布局 */
    private final LinearLayout layout;
    /** 列表项的ViewHolder */
    private final SearchFileActivity$SearchViewHolder holder;
    /** 当前点击的位置 */
    private final int position;
    /** 选择的文件 */
    private final MyFile file;
    final SearchFileActivity$ListAdapter adapter;

    /**
     * @param linearLayout
     *            操作按钮所在的布局
     * @param searchViewHolder
     *            列表项的ViewHolder
     * @param file
     *            选择的文件
     * @param position
     *            当前点击的位置
     */
    SearchFileActivity$ListAdapter$1(SearchFileActivity$ListAdapter adapter,LinearLayout linearLayout,SearchFileActivity$SearchViewHolder searchViewHolder, MyFile file, int position) {
        this.adapter = adapter;
        layout = linearLayout;
        holder = searchViewHolder;
        this.file = file;
        this.position = position;
    }

    public void onClick(View view) {
        if (layout.getVisibility() == View.GONE) {
            // Only the first recorded layout is hidden, then the list is cleared, so after this
            // branch the list holds just the bar being opened.
            if (adapter.owner.expandedLayouts.size() > 0) {
                adapter.owner.expandedLayouts.get(0).setVisibility(View.GONE);
                adapter.owner.expandedLayouts.clear();
            }
            adapter.owner.showOperations(holder, file, position);
            layout.setVisibility(View.VISIBLE);
            adapter.owner.expandedLayouts.add(layout);
            // The scroll is posted rather than run at once, so it happens after the newly visible
            // bar has been laid out.
            adapter.owner.listView.post(new SearchFileActivity$ListAdapter$1$1(this,position));
        } else {
            // Closing a bar leaves expandedLayouts unchanged, so the next opening of another row
            // hides this layout again.
            layout.setVisibility(View.GONE);
        }
    }

}
