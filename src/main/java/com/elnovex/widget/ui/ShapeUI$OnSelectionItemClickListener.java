/*
 * Callbacks for selection items: onItemClick can claim a press, and onItemChanged follows an edit.
 */
package com.elnovex.widget.ui;

import com.elnovex.widget.ui.shape.SelectionItem;

/**
 * 类图形界面UI {@link ShapeUI} 的选择事件监听
 */
public interface ShapeUI$OnSelectionItemClickListener {
	public abstract boolean onItemClick(SelectionItem item);

	public abstract void onItemChanged(SelectionItem item);
}
