package com.elnovex.eink.builder.impl;

import com.elnovex.eink.builder.InkOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * In-memory container: each entry is its name (modified UTF-8), its length and its bytes, in the
 * order the entries were closed.
 */
public class InkSerializeWriteStream implements InkOutputStream {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    @Override
    public OutputStream createEntry(final String entry) {
        return new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                out.writeUTF(entry);
                out.writeInt(size());
                writeTo(out);
            }
        };
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
