/*
 * Parses the whole byte array up front into a map from name to bytes, kept in reading order, then
 * serves entries from memory. Each record is a modified-UTF-8 name, an int length and that many
 * bytes.
 */
package com.elnovex.eink.builder.impl;

import com.elnovex.eink.builder.InkInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the in-memory container written by InkSerializeWriteStream.
 */
public class InkSerializeReadStream implements InkInputStream {
    private final Map entries = new LinkedHashMap();

    public InkSerializeReadStream(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // A record that is cut short throws EOFException from readInt or readFully, and
        // construction fails.
        while (in.available() > 0) {
            String name = in.readUTF();
            byte[] entry = new byte[in.readInt()];
            in.readFully(entry);
            // A repeated name keeps the later bytes but stays at its first position in the order.
            entries.put(name, entry);
        }
    }

    @Override
    public Collection entryNames() {
        return entries.keySet();
    }

    @Override
    public InputStream openEntry(String entry) throws IOException {
        byte[] data = (byte[]) entries.get(entry);
        return data == null ? null : new ByteArrayInputStream(data);
    }

    @Override
    public void close() {
    }
}
