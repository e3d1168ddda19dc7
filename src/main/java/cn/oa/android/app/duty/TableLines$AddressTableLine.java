/*
 * Draws the background and borders of the left title column of a grid. All sizes come from the
 * shared TableLines object. Its fields are read on every draw, so later changes show on the next
 * redraw.
 */
package cn.oa.android.app.duty;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 描述:绘制标题列
 */
class TableLines$AddressTableLine extends Drawable {
    final TableLines lines;

    @Override
    public void draw(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setStrokeWidth(lines.lineWidth);
        canvas.drawColor(-1709843);
        paint.setColor(lines.lineColor);
        // Dark vertical border one lineWidth inside the right edge, running the full table height
        // of rowCount * cellHeight.
        canvas.drawLine(lines.width - lines.lineWidth, 0.0F, lines.width - lines.lineWidth, lines.rowCount * lines.cellHeight, paint);
        for(int i = 0; i < lines.rowCount; i++)
        {
            // The dark line sits one lineWidth above each row bottom; with cellHeight 40 and
            // lineWidth 2, row 0 gets y = 38 and row 1 gets y = 78.
            int y = (i + 1) * lines.cellHeight - lines.lineWidth;
            // Horizontal lines stop two lineWidths short of the width so they do not run into the
            // vertical border pair.
            canvas.drawLine(0.0F, y, lines.width - lines.lineWidth * 2, y, paint);
        }

        // A second pass with color -1 draws each border one lineWidth further along: the right
        // edge at width and the row lines at 40, 80 and so on, pairing each with the dark line.
        paint.setColor(-1);
        canvas.drawLine(lines.width, 0.0F, lines.width, lines.rowCount * lines.cellHeight, paint);
        for(int j = 0; j < lines.rowCount; j++)
        {
            int y = (j + 1) * lines.cellHeight;
            canvas.drawLine(0.0F, y, lines.width - lines.lineWidth * 2, y, paint);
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

    TableLines$AddressTableLine(TableLines lines)
    {
        this.lines = lines;
    }
}
