/*
 * Graphics node that holds pen stroke data, an Android Path and a byte array. All three copy entry
 * points produce the same copy, which starts from the superclass copy and then gets a new Strokes
 * object of its own.
 */
package com.elnovex.eink.data.impl;

import android.graphics.Path;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.epen.Strokes;

public class StrokesNodeImpl extends GraphicsNodeImpl implements StrokesNode {
    protected Strokes strokes;
    private byte rawData[];
    
    private Path path;

    @Override
    public Object clone() {
        return copyStrokesNode();
    }
    
    @Override
    public final GraphicsNode cloneNode() {        
        return copyStrokesNode();
    }
    
    @Override
    public final GraphicsNodeImpl copy() {
    	return copyStrokesNode();
    }
    
    @Override
    public final void setStrokeData(Strokes strokes) {
        if (strokes != this.strokes) {
            this.strokes = strokes;
        }
    }
    
    @Override
    public final Strokes getStrokeData() {
        return this.strokes;
    }

    @Override
    public final void setPath(Path path) {
        this.path = path;
    }
    
    @Override
    public final Path getPath() {
        return this.path;
    }
    
    @Override
    public final byte[] getStrokeBytes() {
        return rawData;
    }
    
    private StrokesNodeImpl copyStrokesNode() {
        // The cast requires super.copy() to return a StrokesNodeImpl, otherwise it throws
        // ClassCastException.
        StrokesNodeImpl sni = (StrokesNodeImpl) super.copy();
        
        // A new Strokes object is passed, so the copy and the original never share one Strokes
        // instance.
        sni.setStrokeData(new Strokes(strokes));
        
        return sni;
    }
}
