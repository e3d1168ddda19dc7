/*
 * Read side of an ink container: it lists entry names and opens each named entry as a stream.
 */
package com.elnovex.eink.builder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public interface InkInputStream extends Closeable {
    public Collection entryNames();
    
    public InputStream openEntry(String entry) throws IOException;
}
