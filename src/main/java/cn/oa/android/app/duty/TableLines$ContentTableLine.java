/*
 * Draws the body grid of the table on a fill of color -1, using the column, row and cell sizes
 * shared through TableLines.
 */
package cn.oa.android.app.duty;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 描述:绘制表格展示区域
 */
class TableLines$ContentTableLine extends Drawable {
    final TableLines lines;

    @Override
    public void draw(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setStrokeWidth(lines.lineWidth);
        canvas.drawColor(-1);
        paint.setColor(lines.gridColor);
        for(int i = 0; i < lines.columnCount; i++)
        {
            // Each vertical line sits one lineWidth left of its column's right edge; with
            // cellWidth 100 and lineWidth 2 they fall at 98, 198 and so on, up to 2998 for 30
            // columns.
            int x = (i + 1) * lines.cellWidth - lines.lineWidth;
            canvas.drawLine(x, 0.0F, x, lines.rowCount * lines.cellHeight, paint);
        }

        for(int k = 0; k < lines.rowCount; k++)
        {
            // Horizontal lines follow the same rule per row and span all columns, columnCount *
            // cellWidth wide.
            int y = (k + 1) * lines.cellHeight - lines.lineWidth;
            canvas.drawLine(0.0F, y, lines.columnCount * lines.cellWidth, y, paint);
        }

    }

    @Override
    public void setAlpha(int alpha)
    {
    }

    @Override
    public void setColorFilter(ColorFilter colorfilter)
    {
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.UNKNOWN;
    }

    TableLines$ContentTableLine(TableLines lines)
    {
        this.lines = lines;
    }
}
