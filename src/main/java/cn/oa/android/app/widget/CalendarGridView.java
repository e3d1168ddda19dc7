/*
 * Draws divider lines over a seven-column calendar grid and makes the grid take the full height of
 * its rows. onDraw takes the first child's right and bottom edges as the cell width and height. It
 * then draws a translucent dark line and a light line side by side at each interior column
 * boundary and between rows. onMeasure passes an unbounded height so every row is measured.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

import cn.oa.android.util.UiUtil;

public class CalendarGridView extends GridView {
	private int lightLineColor = 0x26000000;
	private int darkLineColor = 0xC0FFFFFF;
	private int lineWidth;

	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineWidth = UiUtil.dip2px(context, 0.7f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (getChildCount() > 0) {
			int h = getMeasuredHeight();
			int w = getMeasuredWidth();
			// The first cell's bottom and right edges are used as the size of every cell, so the
			// cells must be uniform and start at the grid's origin.
			int colCellHeight = getChildAt(0).getBottom();
			int rowCellWidth = getChildAt(0).getRight();

			Paint lightPaint = new Paint();
			Paint darkPaint = new Paint();
			lightPaint.setStrokeWidth(lineWidth);
			darkPaint.setStrokeWidth(lineWidth);
			lightPaint.setColor(lightLineColor);
			darkPaint.setColor(darkLineColor);

			// Seven columns are fixed, so i runs from 1 to 6 and draws only the interior column
			// boundaries.
			for (int i = 1; i < 7; i++) {
				canvas.drawLine(rowCellWidth * i - lineWidth, 0, rowCellWidth * i - lineWidth, h, lightPaint);
				canvas.drawLine(rowCellWidth * i, 0, rowCellWidth * i, h, darkPaint);
			}
			// Integer division plus one: 35 cells give rows = 6, so lines are drawn after rows 1
			// to 5; 31 cells give 5, so lines are drawn after rows 1 to 4.
			int rows = (getChildCount()) / 7 + 1; // 计算行数
			for (int i = 1; i < rows; i++) {
				canvas.drawLine(0, colCellHeight * i - lineWidth, w, colCellHeight * i - lineWidth, lightPaint);
				canvas.drawLine(0, colCellHeight * i, w, colCellHeight * i, darkPaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, and AT_MOST with it
		// lets GridView measure all its rows instead of scrolling inside its own bounds.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
