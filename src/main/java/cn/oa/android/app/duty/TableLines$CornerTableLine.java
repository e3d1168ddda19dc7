/*
 * Draws the top-left cell where the title row and title column meet, using the header height and
 * column width from TableLines.
 */
package cn.oa.android.app.duty;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 描述:绘制左上角
 */
class TableLines$CornerTableLine extends Drawable {
    final TableLines lines;

    @Override
    public void draw(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setStrokeWidth(lines.lineWidth);
        canvas.drawColor(-1709843);
        paint.setColor(lines.lineColor);
        // The dark bottom and right borders sit one lineWidth inside the cell, at the same offsets
        // the date row and address column use for their dark lines.
        canvas.drawLine(0.0F, lines.height - lines.lineWidth, lines.width, lines.height - lines.lineWidth, paint);
        canvas.drawLine(lines.width - lines.lineWidth, 0.0F, lines.width - lines.lineWidth, lines.height, paint);
        // Lines in color -1 lie on the outer edges and are shortened by two lineWidths, so they
        // stop short of the crossing dark line.
        paint.setColor(-1);
        canvas.drawLine(0.0F, lines.height, lines.width - lines.lineWidth * 2, lines.height, paint);
        canvas.drawLine(lines.width, 0.0F, lines.width, lines.height - lines.lineWidth * 2, paint);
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

    TableLines$CornerTableLine(TableLines lines)
    {
        this.lines = lines;
    }
}
