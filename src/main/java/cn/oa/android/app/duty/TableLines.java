/*
 * Holds the shared sizes and colors for a table grid. It hands out four Drawables (corner, header
 * row, title column and body). Each keeps a reference to this object and reads its fields when
 * drawn.
 */
package cn.oa.android.app.duty;

import android.content.Context;

import cn.oa.android.util.UiUtil;

/**
 * 描述:绘制表格边框
 */
public class TableLines {

	int lineColor = 0xFF969DA7; // 线框颜色
	int gridColor = 0xFFC9D1E0; // 线框颜色
	int columnCount = 30; // 标题列数
	int rowCount = 50; // 标题行数
	int cellWidth; // 标题列宽度
	/**
	 * Header row height, read by the corner and date drawables.
	 */
	int height; // 起点高度
	/**
	 * Title column width, read by the corner and address drawables.
	 */
	int width; // 起点宽度
	int cellHeight; // 单元高度
    int lineWidth; 

	public TableLines(Context context, int cellWidth, int height, int width,
			int cellHeight) {
		this.cellWidth = cellWidth;
		this.height = height;
		this.width = width;
		this.cellHeight = cellHeight;
		// Stroke width converted from 0.7 dp to pixels; every line offset in the drawables is a
		// multiple of it.
		lineWidth = UiUtil.dip2px(context, 0.7f);
	}

	public final TableLines$CornerTableLine createCornerLine() {
		return new TableLines$CornerTableLine(this);
	}

	public final TableLines$DateTableLine createDateLine() {
		return new TableLines$DateTableLine(this);
	}

	public final TableLines$AddressTableLine createAddressLine() {
		return new TableLines$AddressTableLine(this);
	}

	public final TableLines$ContentTableLine createContentLine() {
		return new TableLines$ContentTableLine(this);
	}
}
