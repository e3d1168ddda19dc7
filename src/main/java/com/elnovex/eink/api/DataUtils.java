/*
 * Public entry points for ink data. Type and stroke lookups forward to
 * com.elnovex.utils.DataUtils, while scale and move each build one Matrix and pass it to
 * transform, which reshapes every item's Strokes source and Path data.
 */
package com.elnovex.eink.api;

import android.graphics.Matrix;
import android.graphics.Path;

import com.elnovex.epen.Strokes;
import com.elnovex.widget.ExportData;

public final class DataUtils {
    private DataUtils() {
        // Do nothing.
    }
    
    public static int getDataType(Object inkData) {
        return com.elnovex.utils.DataUtils.getDataType(inkData);
    }
    
    public static Strokes getStrokes(Object inkData) {
        return com.elnovex.utils.DataUtils.getStrokes(inkData);
    }
    
    public static void transform(ExportData[] data, Matrix m) {
        final int N = data.length;
        for (int i = 0; i < N; i++) {
            Matrix curM = data[i].getMatrix();
            // When an item already has a matrix, m is applied after it. For example, an item
            // translated by (10, 0) and then scaled by 2 maps point (1, 0) to (22, 0).
            if (curM != null && m != null) {
                curM.postConcat(m);
            } else if (m != null) {
                curM = m;
            }
            if (curM != null) {
                ((Strokes) data[i].getSource()).transform(curM);
                ((Path) data[i].getData()).transform(curM);
            }
        }
    }
    
    public static void scale(ExportData[] data, float sx, float sy) {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        transform(data, m);
    }
    
    public static void move(ExportData[] data, float dx, float dy) {
        Matrix m = new Matrix();
        m.setTranslate(dx, dy);
        transform(data, m);
    }
    
}
