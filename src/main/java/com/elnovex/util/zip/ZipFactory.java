/*
 * Static factory for the zip layer. Readers are FilterReader instances opened by File or path,
 * optionally with a mode. Writers are FilterWriter instances over a CrcFileOutputStream. Entries
 * are ZipEntryImpl instances created by name.
 */
package com.elnovex.util.zip;

import com.elnovex.util.zip.impl.CrcFileOutputStream;
import com.elnovex.util.zip.impl.FilterReader;
import com.elnovex.util.zip.impl.FilterWriter;
import com.elnovex.util.zip.impl.ZipEntryImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class ZipFactory {

    public static final ZipReader getReader(File file) throws IOException {
        return new FilterReader(file);
    }

    public static final ZipReader getReader(String fileName) throws IOException {
        return new FilterReader(fileName);
    }

    /**
     * The mode value is handed to FilterReader unchanged.
     */
    public static final ZipReader getReader(File file, int mode)
            throws IOException {
        return new FilterReader(file, mode);
    }

    /**
     * FileNotFoundException comes from CrcFileOutputStream when the file cannot be opened for
     * writing.
     */
    public static final ZipWriter getWriter(File file) throws FileNotFoundException {
        return new FilterWriter(new CrcFileOutputStream(file));
    }

    public static final ZipWriter getWriter(String fileName) throws FileNotFoundException {
        return new FilterWriter(new CrcFileOutputStream(fileName));
    }

    public static final ZipEntry getZipEntry(String name) {
        return new ZipEntryImpl(name);
    }
}
