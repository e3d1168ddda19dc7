/*
 * Draws the header row above the table body in a dark pass and a second pass in color -1. Each
 * pass draws a bottom border plus one divider per column, sized from the shared TableLines.
 */
package cn.oa.android.app.duty;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 描述:绘制标题行
 */
class TableLines$DateTableLine extends Drawable {
    final TableLines lines;

    @Override
    public void draw(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setStrokeWidth(lines.lineWidth);
        canvas.drawColor(-1709843);
        paint.setColor(lines.lineColor);
        // Dark bottom border one lineWidth above height, as wide as all columns together.
        canvas.drawLine(0.0F, lines.height - lines.lineWidth, lines.columnCount * lines.cellWidth, lines.height - lines.lineWidth, paint);
        for(int i = 0; i < lines.columnCount; i++)
        {
            // Dark divider at each column's right edge minus lineWidth, stopping two lineWidths
            // above the bottom so it does not cross the border.
            int x = (i + 1) * lines.cellWidth - lines.lineWidth;
            canvas.drawLine(x, 0.0F, x, lines.height - lines.lineWidth * 2, paint);
        }

        paint.setColor(-1);
        canvas.drawLine(0.0F, lines.height, lines.columnCount * lines.cellWidth, lines.height, paint);
        for(int k = 0; k < lines.columnCount; k++)
        {
            // The paired divider lies exactly on the column edge; with cellWidth 100 and lineWidth
            // 2 the pair sits at 98 and 100.
            int x = (k + 1) * lines.cellWidth;
            canvas.drawLine(x, 0.0F, x, lines.height - lines.lineWidth * 2, paint);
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

    TableLines$DateTableLine(TableLines lines)
    {
        this.lines = lines;
    }
}
