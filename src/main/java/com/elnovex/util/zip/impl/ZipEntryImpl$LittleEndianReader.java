/*
 * Reads little-endian two- and four-byte values from a stream through a reused four-byte scratch
 * buffer, and holds a 46-byte buffer that ZipEntryImpl's central directory constructor fills for
 * each entry.
 */
package com.elnovex.util.zip.impl;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides LittleEndian input from an InputStream
 */
class ZipEntryImpl$LittleEndianReader {

	private final byte buf[] = new byte[4];

	// sized for a central directory file header
	byte[] headerBuffer = new byte[46];

	final int readShort(InputStream in) throws IOException {
		if (in.read(buf, 0, 2) != 2) {
			throw new EOFException("in ZipEntry.readShortLE(InputStream)");
		}
		// Low byte first: bytes 0x34, 0x12 yield 0x1234.
		return (buf[0] & 0xff) | (buf[1] & 0xff) << 8;
	}

	final long readInt(InputStream in) throws IOException {
		if (in.read(buf, 0, 4) != 4) {
			throw new EOFException("in ZipEntry.readIntLE(InputStream)");
		}
		return ZipEntryImpl.readInt(buf, 0);
	}
}
