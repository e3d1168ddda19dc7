/*
 * Static entry points that create the eoxml reader and writer implementations for a path or a
 * File. The appName passed to a writer is kept and used to build its namespace strings.
 */
package com.elnovex.util.eoxml;

import com.elnovex.util.eoxml.impl.EoxmlReaderImpl;
import com.elnovex.util.eoxml.impl.EoxmlWriterImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class EoxmlFactory {

    /**
     * Opening may fail with IOException while the reader is being constructed.
     */
    public static EoxmlReader getReader(String fileName) throws IOException {
        return new EoxmlReaderImpl(fileName);
    }

    public static EoxmlReader getReader(File file) throws IOException {
        return new EoxmlReaderImpl(file);
    }

    public static EoxmlWriter getWriter(String fileName, String appName)
            throws FileNotFoundException {
        return new EoxmlWriterImpl(fileName, appName);
    }

    public static EoxmlWriter getWriter(File file, String appName)
            throws FileNotFoundException {
        return new EoxmlWriterImpl(file, appName);
    }
}
