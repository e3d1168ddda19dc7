/*
 * Writes a file the way FileOutputStream does and feeds each written byte to a CRC32; getCrc
 * returns the value so far at any point.
 */
package com.elnovex.util.zip.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * File output that keeps the CRC-32 of every byte written so far.
 */
public class CrcFileOutputStream extends FileOutputStream {
    private final CRC32 crc = new CRC32();

    public CrcFileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public CrcFileOutputStream(String name) throws FileNotFoundException {
        super(name);
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        // update(int) uses only the low eight bits, which matches the byte written; a failed write
        // throws before the CRC changes.
        crc.update(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        // Goes through the three-argument write so the bytes reach the file and the CRC exactly
        // once.
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        crc.update(b, off, len);
    }

    public long getCrc() {
        return crc.getValue();
    }
}
