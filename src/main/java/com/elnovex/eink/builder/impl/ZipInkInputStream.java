/*
 * Opens an EOXML container file through EoxmlFactory and exposes its entry names and entry
 * contents; each entry is read whole into memory and served as a byte stream.
 */
package com.elnovex.eink.builder.impl;

import com.elnovex.eink.builder.InkInputStream;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.zip.ZipEntry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

/**
 * Reads the entries of an EOXML container file.
 */
public class ZipInkInputStream implements InkInputStream {
    private final EoxmlReader reader;

    public ZipInkInputStream(File file) throws IOException {
        reader = EoxmlFactory.getReader(file);
    }

    @Override
    public Collection entryNames() {
        // A fresh list is built on each call by walking the reader's entries, so its order is the
        // reader's enumeration order.
        Collection names = new ArrayList();
        for (Enumeration e = reader.entries(); e.hasMoreElements();) {
            names.add(((ZipEntry) e.nextElement()).getName());
        }
        return names;
    }

    /**
     * Null when the container has no such entry.
     */
    @Override
    public InputStream openEntry(String entry) throws IOException {
        byte[] data = reader.readEntry(entry);
        return data == null ? null : new ByteArrayInputStream(data);
    }

    @Override
    public void close() throws IOException {
        // Closing releases the underlying reader; call it once reading is done.
        reader.close();
    }
}
