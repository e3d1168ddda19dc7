/*
 * Read access to an archive: look entries up by name, enumerate them, open a stream or read a
 * whole entry into a byte array, set a password, close.
 */
package com.elnovex.util.zip;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public interface ZipReader extends Closeable {

    InputStream getInputStream(ZipEntry entry) throws IOException;
    
    String getFileName();
    
    byte[] readEntry(String name) throws IOException;

    ZipEntry getEntry(String name);

    boolean isClosed();
    
    /**
     * Returns a raw Enumeration, so callers cast its elements.
     */
    Enumeration entries();

    void setPassword(String password);

	@Override
	void close() throws IOException;
}
