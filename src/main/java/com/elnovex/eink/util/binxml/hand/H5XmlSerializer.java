/*
 * Writes binary XML through a native serializer held by an int handle created in the constructor.
 * Each document and tag method forwards straight to its native counterpart, setAttribute picks a
 * native overload from the Value's type code, and getBuffer returns the bytes the native side
 * produced. reset clears the native state for reuse, and finalize frees the native serializer.
 */
package com.elnovex.eink.util.binxml.hand;

import com.elnovex.dom.Value;
import com.elnovex.eink.util.binxml.BinXmlSerializer;
import com.elnovex.epen.Strokes;
import com.elnovex.utils.latest.Library;

public class H5XmlSerializer implements BinXmlSerializer {
    /**
     * Handle from native_newSerializer, never reassigned; every native call takes it as its first
     * argument.
     */
    private final int serializerHandle;

    static {
        // Same library name as H5XmlParser, loaded once at class initialization and before
        // native_newSerializer runs in the constructor.
        Library.load("HandParser.5");
    }

    public H5XmlSerializer() {
        serializerHandle = native_newSerializer();
    }

    public final void reset() {
        native_reset(serializerHandle);
    }

    @Override
    public final void startDocument() {
        native_startDocument(serializerHandle);
    }

    @Override
    public final void endDocument() {
        native_endDocument(serializerHandle);
    }

    @Override
    public final void startTag(int name) {
        native_startTag(serializerHandle, name);
    }

    @Override
    public final void endTag(int name) {
        native_endTag(serializerHandle, name);
    }

    /**
     * Holds the instance lock while dispatching; a null value fails at getType with a
     * NullPointerException. Case numbers match those in H5XmlParser.getValue, and each case calls
     * the Value getter for that kind, so the Java argument type decides which native_attribute
     * overload runs, for example code 9 calls getInts and reaches the int[] overload.
     */
    @Override
    public final synchronized void setAttribute(final int name, Value value) {
        // value type code, matching the codes of the native parser
        switch (value.getType()) {
        case 1:
            native_attribute(serializerHandle, name, value.getInt());
            break;

        case 2:
            native_attribute(serializerHandle, name, value.getLong());
            break;

        case 3:
            native_attribute(serializerHandle, name, value.getFloat());
            break;

        case 4:
            native_attribute(serializerHandle, name, value.getDouble());
            break;

        case 5:
            // The cast throws ClassCastException if getObject is not a Strokes; strokes.handle
            // fits the int parameter of native_getStrokeValue in the parser, so here it resolves
            // to the same int overload as case 1 and only the handle number reaches native code.
            Strokes strokes = (Strokes) value.getObject();
            native_attribute(serializerHandle, name, strokes.handle);
            break;

        case 6:
            native_attribute(serializerHandle, name, value.getBytes());
            break;

        case 7:
            native_attribute(serializerHandle, name, value.getChars());
            break;

        case 8:
            native_attribute(serializerHandle, name, value.getShorts());
            break;

        case 9:
            native_attribute(serializerHandle, name, value.getInts());
            break;

        case 10:
            native_attribute(serializerHandle, name, value.getLongs());
            break;

        case 11:
            native_attribute(serializerHandle, name, value.getFloats());
            break;

        case 12:
            native_attribute(serializerHandle, name, value.getDoubles());
            break;

        // Unlike H5XmlParser.getValue, which returns null for an unknown code, an unknown code
        // here throws.
        default:
            throw new IllegalArgumentException("invalid value");
        }
    }

    public final byte[] getBuffer() {
        // Nothing is cached on the Java side; each call returns whatever array native_getBuffer
        // hands back.
        return native_getBuffer(serializerHandle);
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the native serializer before the superclass finalizer; the handle is freed
        // nowhere else.
        native_delSerializer(serializerHandle);
        super.finalize();
    }

    private static native int native_newSerializer();

    private static native void native_reset(int nativePtr);

    private static native void native_delSerializer(int nativePtr);

    private static native void native_attribute(int nativePtr, int name, int value);

    private static native void native_attribute(int nativePtr, int name, long value);

    private static native void native_attribute(int nativePtr, int name, float value);

    private static native void native_attribute(int nativePtr, int name, double value);

    private static native void native_attribute(int nativePtr, int name, byte[] value);

    private static native void native_attribute(int nativePtr, int name, char[] value);

    private static native void native_attribute(int nativePtr, int name, short[] value);

    private static native void native_attribute(int nativePtr, int name, int[] value);

    private static native void native_attribute(int nativePtr, int name, long[] value);

    private static native void native_attribute(int nativePtr, int name, float[] value);

    private static native void native_attribute(int nativePtr, int name, double[] value);

    private static native void native_startDocument(int nativePtr);

    private static native void native_endDocument(int nativePtr);

    private static native void native_startTag(int nativePtr, int name);

    private static native void native_endTag(int nativePtr, int name);

    private static native byte[] native_getBuffer(int nativePtr);
}
