/*
 * Reads binary XML through a native parser that lives outside the Java heap and is reached by an
 * int handle. The constructor creates that parser, and every public method forwards the handle to
 * a static native call. setInput hands over the bytes, next advances, and getEventType, getName
 * and getValue read the current position. getValue turns the native value type code into a
 * matching Value object. finalize frees the native parser, so the handle is dead once that has
 * run.
 */
package com.elnovex.eink.util.binxml.hand;

import com.elnovex.dom.ByteArrayValue;
import com.elnovex.dom.CharArrayValue;
import com.elnovex.dom.DoubleArrayValue;
import com.elnovex.dom.DoubleValue;
import com.elnovex.dom.FloatArrayValue;
import com.elnovex.dom.FloatValue;
import com.elnovex.dom.IntArrayValue;
import com.elnovex.dom.IntValue;
import com.elnovex.dom.LongArrayValue;
import com.elnovex.dom.LongValue;
import com.elnovex.dom.ShortArrayValue;
import com.elnovex.dom.StrokesValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.util.binxml.BinXmlParser;
import com.elnovex.epen.Strokes;
import com.elnovex.utils.latest.Library;

public class H5XmlParser implements BinXmlParser {
    /**
     * Int handle returned by native_newParser, fixed for the object's life and passed as the first
     * argument of every native call; each instance owns exactly one native parser.
     */
    private final int parserHandle;

    static {
        // Runs once when the class is initialized, before the constructor's first native call;
        // H5XmlSerializer loads the same library name, so either class can be used first.
        Library.load("HandParser.5");
    }

    public H5XmlParser() {
        parserHandle = native_newParser();
    }

    public final void setInput(byte in[]) {
        native_setInput(parserHandle, in);
    }

    public final int getEventType() {
        return native_getEventType(parserHandle);
    }

    /**
     * Only next holds the instance lock; the other methods call into the native parser without it.
     */
    public final synchronized int next() {
        return native_next(parserHandle);
    }

    public final int getName() {
        return native_getName(parserHandle);
    }

    /**
     * Asks the native side for the type code first, then calls only the getter for that code; a
     * code outside 1 to 12 matches no case, so the method returns null rather than throwing.
     */
    public final Value getValue() {
        Value value = null;

        // value type code reported by the native parser
        int type = native_getValueType(parserHandle);
        switch (type) {
        case 1:
            value = new IntValue(native_getIntValue(parserHandle));
            break;

        case 2:
            value = new LongValue(native_getLongValue(parserHandle));
            break;

        case 3:
            value = new FloatValue(native_getFloatValue(parserHandle));
            break;

        case 4:
            value = new DoubleValue(native_getDoubleValue(parserHandle));
            break;

        case 5:
            // A fresh Strokes is created in Java and its handle passed to native_getStrokeValue,
            // then that same object is wrapped, so the stroke data arrives through the handle
            // rather than as a return value.
            Strokes strokes = new Strokes();
            native_getStrokeValue(parserHandle, strokes.handle);
            value = new StrokesValue(strokes);
            break;

        case 6:
            value = new ByteArrayValue(native_getByteArrayValue(parserHandle));
            break;

        case 7:
            value = new CharArrayValue(native_getCharArrayValue(parserHandle));
            break;

        case 8:
            value = new ShortArrayValue(native_getShortArrayValue(parserHandle));
            break;

        case 9:
            value = new IntArrayValue(native_getIntArrayValue(parserHandle));
            break;

        case 10:
            value = new LongArrayValue(native_getLongArrayValue(parserHandle));
            break;

        case 11:
            value = new FloatArrayValue(native_getFloatArrayValue(parserHandle));
            break;

        case 12:
            value = new DoubleArrayValue(native_getDoubleArrayValue(parserHandle));
            break;
        }

        return value;
    }

    public final void reset() {
        native_reset(parserHandle);
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native parser before the superclass finalizer runs; no other method releases
        // the handle.
        native_delParser(parserHandle);
        super.finalize();
    }

    private static native void native_delParser(int nativeHand);

    private static native void native_getStrokeValue(int nativeHand, int nativeStrokes);

    private static native double native_getDoubleValue(int nativeHand);

    private static native double[] native_getDoubleArrayValue(int nativeHand);

    private static native int native_getEventType(int nativeHand);

    private static native float[] native_getFloatArrayValue(int nativeHand);

    private static native float native_getFloatValue(int nativeHand);

    private static native int[] native_getIntArrayValue(int nativeHand);

    private static native int native_getIntValue(int nativeHand);

    private static native long[] native_getLongArrayValue(int nativeHand);

    private static native long native_getLongValue(int nativeHand);

    private static native int native_getName(int nativeHand);

    private static native int native_getValueType(int nativeHand);

    private static native int native_newParser();

    private static native int native_next(int nativeHand);

    private static native void native_reset(int nativeHand);

    private static native void native_setInput(int nativeHand, byte[] in);

    private static native byte[] native_getByteArrayValue(int nativeHand);

    private static native char[] native_getCharArrayValue(int nativeHand);

    private static native short[] native_getShortArrayValue(int nativeHand);
}
