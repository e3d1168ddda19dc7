package com.elnovex.util.zip.impl;

import com.elnovex.util.zip.ZipEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

class ZipInflaterInputStream extends InflaterInputStream {

	boolean closed = false;
	long bytesRead = 0;
	ZipEntry entry;

	public ZipInflaterInputStream(InputStream is, Inflater inf, int size,
			ZipEntry ze) {
		super(is, inf, size);
		entry = ze;
	}

	public int read(byte[] b, int off, int nbytes) throws IOException {
		int x = 0;
		int read = nbytes;
		while (read > 0
				&& (x = super.read(b, off, read)) != -1) {
			read -= x;
			off += x;
			bytesRead += x;
		}
		return read = (nbytes > read || nbytes == 0) ? nbytes - read : -1;// report the
		// number of bytes read
	}

	public int available() throws IOException {
		if (!closed && super.available() != 0) {
			// Subtract the number of bytes read for this entry from the total
			// inflated length.
			return (int) (entry.getSize() - bytesRead);
		}
		return 0;
	}

	public void close() throws IOException {
		if (!closed) {
			closed = true;// This is set first because if close is called from
			// within super.close() it will return without doing anything.
			super.close();
			inf.end();
		}
	}
}
