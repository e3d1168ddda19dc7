/*
 * Collects each entry's bytes in memory and hands them to the EOXML writer as one entry only when
 * that entry's stream is closed. An entry's stream must therefore be closed before this container
 * is closed, or its bytes never reach the writer.
 */
package com.elnovex.eink.builder.impl;

import com.elnovex.eink.builder.InkOutputStream;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the entries into an EOXML container file; each entry is stored when its stream closes.
 */
public class ZipInkOutputStream implements InkOutputStream {
    private final EoxmlWriter writer;

    public ZipInkOutputStream(File file, String appName) throws FileNotFoundException {
        writer = EoxmlFactory.getWriter(file, appName);
    }

    @Override
    public OutputStream createEntry(final String entry) {
        return new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                // The whole buffer is written under the entry name given to createEntry.
                writer.writeEntry(entry, toByteArray());
            }
        };
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }
}
