/*
 * Writes archive entries from byte arrays, copies entries from a ZipReader into a caller-supplied
 * buffer either through copyEntry or raw, and accepts a password; close ends the archive.
 */
package com.elnovex.util.zip;

import java.io.Closeable;
import java.io.IOException;

public interface ZipWriter extends Closeable {

    void writeEntry(String name, byte[] data) throws IOException;
    
    void writeEntry(String name, byte[] data, int offset, int len) throws IOException;

    boolean copyEntry(ZipReader reader, ZipEntry source, byte[] buffer) throws IOException;

    boolean copyEntryRaw(ZipReader reader, ZipEntry source, byte[] buffer) throws IOException;

    void setPassword(String password);

	@Override
	void close() throws IOException ;

}
