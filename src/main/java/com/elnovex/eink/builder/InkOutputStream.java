/*
 * Write side of an ink container, creating an output stream per named entry.
 */
package com.elnovex.eink.builder;

import java.io.Closeable;
import java.io.OutputStream;

public interface InkOutputStream extends Closeable {
    public OutputStream createEntry(String entry);
}
