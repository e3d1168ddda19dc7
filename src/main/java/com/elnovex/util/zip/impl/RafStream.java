/*
 * Presents a window of a RandomAccessFile, from a start position up to length, as an InputStream.
 * Each read seeks under a lock on the file, so several streams over one file keep their own
 * positions.
 */
package com.elnovex.util.zip.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class RafStream extends InputStream
{
    RandomAccessFile file;
    long position;
    long length;

    public RafStream(RandomAccessFile file, long position) throws IOException
    {
        this.file = file;
        this.position = position;
        length = file.length();
    }

    public int available()
    {
        return position < length ? (int) Math.min(length - position, Integer.MAX_VALUE) : 0;
    }

    public int read() throws IOException
    {
        byte[] b = new byte[1];
        return read(b, 0, 1) != 1 ? -1 : (b[0] & 0xFF);
    }

    public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException
    {
        synchronized (file)
        {
            file.seek(position);
            // Clamps reads to the window, so reading returns -1 at length rather than running into
            // following data.
            if (byteCount > length - position)
                byteCount = (int) (length - position);
            int result = file.read(buffer, byteOffset, byteCount);

            if (result > 0)
            {
                position += result;
                return result;
            }
            return -1;
        }
    }

    /**
     * Skips only within the window and moves position without touching the file.
     */
    public long skip(long byteCount)
    {
        if (byteCount > length - position)
            byteCount = length - position;
        position += byteCount;
        return byteCount;
    }

}
