/*
 * Abstract InputStream over the byte range from position up to end in a RandomAccessFile that
 * several streams may share. Each read locks the file, seeks to position, reads no further than
 * end, passes the bytes to decodeChunk and advances position. Once position reaches end, verifyEnd
 * runs once. Subclasses must set end; single-byte read, skip and reset throw.
 */
package com.elnovex.util.zip.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public abstract class Decoding extends InputStream  {

	/**
	 * end is exclusive and is not set by the constructor, so subclasses assign it.
	 */
	protected int end, position;
	protected RandomAccessFile file;
	/**
	 * Makes sure verifyEnd runs only once, even if read is called again at the end.
	 */
	private boolean endChecked;
	
	public Decoding(RandomAccessFile rin, int initialPos) {
		this.position = initialPos;
		this.file = rin;
	}

	@Override
	public int available() {
		return end - position;
	}

	@Override
	public int read() throws IOException {
		// Callers must use the array reads.
		throw new IOException("not support read()");
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {

		if (offset > buffer.length || offset < 0) {
            throw new ArrayIndexOutOfBoundsException("Offset out of bounds: " + offset);
        }
        if (count < 0 || count > buffer.length - offset) {
            throw new ArrayIndexOutOfBoundsException("Length out of bounds: "
                    + count);
        }
        
		int result = 0;
		// The seek and the read must not interleave with another stream's seek on the shared file,
		// hence the lock.
		synchronized (file) {
			file.seek(position);
			// never read past the end of the entry
			int mcount = (count > (end - position)) ? (end - position) : count;
			result = file.read(buffer, offset, mcount);
			// decodeChunk receives only the bytes actually read; a -1 from the file skips it.
			if (result > 0) {
				decodeChunk(buffer, offset, result);
				position += result;
			} 
		}
        if (position == end && !endChecked) {
        	endChecked = true;
        	// On failure this throws after the last chunk has already been decoded into the
        	// caller's buffer.
        	if (!verifyEnd()) {
        		throw new IOException("check entry error");
        	}
        }
        // At end mcount is 0, the file read returns 0, and the caller gets -1. A count of 0
        // returns 0.
        return (result == 0 && count > 0) ? -1 : result;
	}
	
    @Override
    public synchronized void reset() throws IOException {
    	throw new IOException("doesn't support reset");
    }
    
    @Override
    public long skip(long byteCount) throws IOException {
    	throw new IOException("doesn't support skip");
    }
    
    protected abstract void decodeChunk(byte[] buf, int offset, int len) throws IOException;
	
    protected abstract boolean verifyEnd();
}
