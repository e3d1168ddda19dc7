package com.elnovex.widget;

import android.graphics.Matrix;

/**
 * Stroke data handed to a caller: the strokes (source), their outline (data) and the matrix still
 * to apply to both.
 */
public class ExportData {
    private final Matrix matrix;
    private final Object source;
    private final Object data;

    public ExportData(Matrix matrix, Object source, Object data) {
        this.matrix = matrix;
        this.source = source;
        this.data = data;
    }

    public final Matrix getMatrix() {
        return matrix;
    }

    public final Object getSource() {
        return source;
    }

    public final Object getData() {
        return data;
    }
}
