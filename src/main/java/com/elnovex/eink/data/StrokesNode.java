/*
 * Node holding pen stroke data, its drawing path, the strokes as bytes and a copy method.
 */
package com.elnovex.eink.data;

import android.graphics.Path;

import com.elnovex.epen.Strokes;

public interface StrokesNode extends GraphicsNode {
    Strokes getStrokeData();

    void setStrokeData(Strokes strokes);

    Path getPath();

    void setPath(Path path);

    byte[] getStrokeBytes();

    GraphicsNode cloneNode();
}
