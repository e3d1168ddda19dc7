/*
 * Supplies draw, inverse and offset matrices by filling a caller-provided Matrix.
 */
package com.elnovex.cache;

import android.graphics.Matrix;

public interface Transform {
    public void getDrawMatrix(Matrix matrix);
    public void getInverseMatrix(Matrix matrix);
    public void getOffsetMatrix(Matrix matrix);
}
