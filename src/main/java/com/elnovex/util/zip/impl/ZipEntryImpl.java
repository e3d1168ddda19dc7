package com.elnovex.util.zip.impl;

import com.elnovex.util.zip.ZipEntry;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class represents a member of a zip archive.
 */
public class ZipEntryImpl implements ZipEntry, ZipConstants,
        java.lang.Cloneable {

    String comment;

    /**
     * -1 until set or read. setMethod accepts only 0 and 99, but the header constructors store
     * whatever the header holds.
     */
    int compressionMethod = -1;

    // DOS time field
    int time = -1;

    // DOS date field
    int modDate = -1;

    /**
     * -1 means not known. setCrc and setSize keep values within 0..0xFFFFFFFF.
     */
    long crc = -1;

    long compressedSize = -1;

    long size = -1;

    int nameLength = -1;

    byte[] extra;

    String name;

    /**
     * Offset of the entry's local header in the archive; -1 when unknown.
     */
    long localOffset = -1;

    /**
     * Constructs a zip entry with the given name.
     * 
     * @param name
     *            the name of the entry.
     * 
     * @throws NullPointerException
     *             when {@code name} is {@code null}
     * @throws IllegalArgumentException
     *             when {@code name} is longer than 0xFFFF characters
     */
    public ZipEntryImpl(String name) {
        if (name == null) {
            throw new NullPointerException("entry name = null");
        }
        // Names must fit a 16-bit length field. This check counts chars, not encoded bytes.
        if (name.length() > 65535) {
            throw new IllegalArgumentException("name length > 0xffff");
        }
        this.name = name;
    }

    /**
     * Gets the comment for this entry.
     * 
     * @return the comment for this entry, or null if no comment has been
     *         specified.
     */
    public final String getComment() {
        return comment;
    }

    /**
     * Returns the compressed size of the entry or {@code -1} if no compressed
     * size has been set.
     * 
     * @return the compressed size of the entry or {@code -1} if no compressed
     *         size has been set.
     */
    @Override
    public final long getCompressedSize() {
        return compressedSize;
    }

    /**
     * Get the extra info for this entry.
     * 
     * @return a byte-array containing the extra information of this entry, or 
     *         <code>null</code> if there is no extra information.
     */
    public final byte[] getExtra() {
        return extra;
    }

    /**
     * Gets the compression method for this entry, or -1 if not known.  
     * 
     * @return the compression method, or -1 if unknown.
     */
    @Override
    public final int getMethod() {
        return compressionMethod;
    }

    /**
     * Gets the name of this entry.
     * 
     * @return the entry name.
     */
    @Override
    public final String getName() {
        return name;
    }

    /**
     * Returns the uncompressed size of the entry data.
     * 
     * @return the uncompressed size, or -1 if not known.
     */
    @Override
    public final long getSize() {
        return size;
    }

    int flags = 0;

    public final int getFlags() {
        return flags;
    }

    /**
     * Gets the modification time of this entry in Java time.  
     * 
     * @return the modification time in Java time, or -1 if not known.
     */
    public final long getTime() {
        long res = -1;
        // Only the time field is tested for -1; modDate is used as it stands.
        if (time != -1) {
            GregorianCalendar cal = new GregorianCalendar();
            // The six-field set below leaves milliseconds untouched, so they are cleared first or
            // the current millisecond would leak into the result.
            cal.set(Calendar.MILLISECOND, 0);
            // DOS date uses bits 9-15 for years since 1980, 5-8 for month 1-12 and 0-4 for day.
            // DOS time uses bits 11-15 for hour, 5-10 for minute and 0-4 for seconds / 2. The
            // result is in the default time zone; modDate 0x21 with time 0 gives midnight, 1
            // January 1980.
            cal.set((modDate >> 9 & 0x7f) + 1980, (modDate >> 5 & 0x0f) - 1, modDate & 0x1f,
                    time >> 11 & 0x1f, time >> 5 & 0x3f, (time & 0x1f) << 1);
            res = cal.getTime().getTime();
        }
        return res;
    }

    /**
     * Returns a hashCode for this ZipEntry. The hashCode is just the name's
     * hashCode.
     * 
     * @return the hashCode of this ZipEntry.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public final boolean isDirectory() {
        char last = name.charAt(name.length() - 1);
        return last == '/';
    }

    @Override
    public final void setCompressedSize(long value) {
        compressedSize = value;
    }

    @Override
    public final void setCrc(long value) {
        if (value < 0 || value > 0xFFFFFFFFL) {
            throw new IllegalArgumentException("value = " + value);
        }
        crc = value;
    }

    public final void setExtra(byte[] data) {
        // The extra field length is 16 bits; null clears the extra data.
        if (data != null && data.length > 0xFFFF) {
            throw new IllegalArgumentException(data == null ? "data=null" : "len<=0xffff");
        }
        extra = data;
    }

    @Override
    public final void setMethod(int value) {
        // Only 0 (stored) and 99 are accepted.
        if (value != 0 && value != 99) {
            throw new IllegalArgumentException("method = " + value);
        }
        compressionMethod = value;
    }

    @Override
    public final void setSize(long value) {
        if (value < 0 || value > 0xFFFFFFFFL) {
            throw new IllegalArgumentException("size = " + value);
        }
        size = value;
    }

    @Override
    public final void setFlags(long value) {
        flags = (int) value;
    }

    /**
     * Stores local time in DOS form and drops an odd second. 14:25:37 on 15 March 2010 gives time
     * (14<<11)|(25<<5)|18 = 29490 and modDate (30<<9)|(3<<5)|15 = 15471.
     */
    public final void setTime(long value) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(new Date(value));
        // DOS dates start in 1980, so earlier times clamp to 0x21 and 0, which is midnight, 1
        // January 1980.
        if (cal.get(Calendar.YEAR) < 1980) {
            modDate = 0x21;
            time = 0;
        } else {
            modDate = cal.get(Calendar.DATE);
            modDate = (cal.get(Calendar.MONTH) + 1) << 5 | modDate;
            modDate = (cal.get(Calendar.YEAR) - 1980) << 9 | modDate;
            time = cal.get(Calendar.SECOND) >> 1;
            time = cal.get(Calendar.MINUTE) << 5 | time;
            time = cal.get(Calendar.HOUR_OF_DAY) << 11 | time;
        }
    }

    /**
     * Returns the string representation of this ZipEntry.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public Object clone() {
        // Copies every field, but the extra array is shared with the original, not duplicated.
        return new ZipEntryImpl(this);
    }

    /**
     * Bypasses the name checks of the public constructor, since the source already holds a name.
     */
    private ZipEntryImpl(ZipEntryImpl ze) {
        name = ze.name;
        comment = ze.comment;
        time = ze.time;
        size = ze.size;
        compressedSize = ze.compressedSize;
        crc = ze.crc;
        compressionMethod = ze.compressionMethod;
        modDate = ze.modDate;
        extra = ze.extra;
        flags = ze.flags;
        nameLength = ze.nameLength;
        localOffset = ze.localOffset;
    }

    /**
     * Reads one central directory header from in: 46 fixed bytes, then the name and the other
     * variable-length parts. ler's headerBuffer is overwritten on every call.
     */
    ZipEntryImpl(ZipEntryImpl$LittleEndianReader ler, InputStream in) throws IOException {
        byte[] hdrBuf = ler.headerBuffer;
        readFully(in, hdrBuf);
        int cenSig = readInt(hdrBuf, 0);

        // central directory file header signature
        if (cenSig != 0x02014b50L) {
            throw new IOException("Central Directory Entry not found");
        }
        flags = readShort(hdrBuf, 8);
        compressionMethod = readShort(hdrBuf, 10);
        time = readShort(hdrBuf, 12);
        modDate = readShort(hdrBuf, 14);

        crc = readInt(hdrBuf, 16) & 0xFFFFFFFFL;
        compressedSize = readInt(hdrBuf, 20) & 0xFFFFFFFFL;
        size = readInt(hdrBuf, 24) & 0xFFFFFFFFL;

        nameLength = readShort(hdrBuf, 28);
        int extraLength = readShort(hdrBuf, 30);
        int commentByteCount = readShort(hdrBuf, 32);
        // skip disk number start and file attributes
        localOffset = readInt(hdrBuf, 42) & 0xFFFFFFFFL;

        byte[] nameBytes = new byte[nameLength];
        readFully(in, nameBytes);
        if (extraLength > 0) {
            extra = new byte[extraLength];
            readFully(in, extra);
        }

        byte[] commentBytes = null;
        if (commentByteCount > 0) {
            commentBytes = new byte[commentByteCount];
            readFully(in, commentBytes);
        }
        
        // General purpose bit 11 marks UTF-8 names; all other names are decoded as GBK.
        if ((flags & 0x800) != 0) {
            name = new String(nameBytes, 0, nameBytes.length, "UTF-8");
        } else {
            name = new String(nameBytes, 0, nameBytes.length, "GBK");
        }
        if (commentBytes != null) {
            comment = new String(commentBytes, 0, commentBytes.length, "UTF-8");
        } else {
            comment = null;
        }
    }

    /**
     * Parses a local file header already held in hdrBuf. offset is where that header starts in the
     * archive and becomes localOffset.
     */
    ZipEntryImpl(byte[] hdrBuf, long offset) throws IOException {
        // The fixed part of a local header is 30 bytes; the name and extra data follow it.
        if (hdrBuf.length < 30) {
            throw new IOException("Local File Header not found");
        }
        int locSig = readInt(hdrBuf, 0);

        // local file header signature
        if (locSig != 0x04034b50L) {
            throw new IOException("Local File Header not found");
        }
        flags = readShort(hdrBuf, 6);
        compressionMethod = readShort(hdrBuf, 8);
        time = readShort(hdrBuf, 10);
        modDate = readShort(hdrBuf, 12);

        crc = readInt(hdrBuf, 14) & 0xFFFFFFFFL;
        compressedSize = readInt(hdrBuf, 18) & 0xFFFFFFFFL;
        size = readInt(hdrBuf, 22) & 0xFFFFFFFFL;

        nameLength = readShort(hdrBuf, 26);
        localOffset = offset;
        int extraLength = readShort(hdrBuf, 28);
        // Name and extra must lie inside the buffer, or the copies below would run past its end.
        if (30 + nameLength + extraLength > hdrBuf.length) {
            throw new IOException("Local File Header truncated");
        }
        byte[] nameBytes = new byte[nameLength];
        System.arraycopy(hdrBuf, 30, nameBytes, 0, nameLength);
        if (extraLength > 0) {
            extra = new byte[extraLength];
            // 28 + nameLength + 2 equals 30 + nameLength, the first byte after the name.
            System.arraycopy(hdrBuf, 28 + nameLength + 2, extra, 0, extraLength);
        }
        if ((flags & 0x800) != 0) {
            name = new String(nameBytes, 0, nameBytes.length, "UTF-8");
        } else {
            name = new String(nameBytes, 0, nameBytes.length, "GBK");
        }
        // Local headers carry no comment.
        comment = null;
    }

    /**
     * Unsigned little-endian 16-bit value in 0..65535: bytes 0x34 0x12 give 0x1234.
     */
    private static int readShort(byte[] buf, int off) {
        return ((buf[off] & 0xff) | (buf[off + 1] & 0xff) << 8);
    }

    /**
     * Little-endian 32-bit value as a signed int: bytes 0x78 0x56 0x34 0x12 give 0x12345678, and a
     * last byte of 0x80 or more gives a negative result.
     */
    static int readInt(byte[] buf, int off) {
        return ((buf[off] & 0xff) | (buf[off + 1] & 0xff) << 8
                | (buf[off + 2] & 0xff) << 16 | (buf[off + 3] & 0xff) << 24);
    }

    /**
     * Fills b completely, looping because read may return fewer bytes than asked. Reaching the end
     * of the stream first throws EOFException.
     */
    private static void readFully(InputStream in, byte[] b) throws IOException {
        int count = b.length, n = 0;
        while (count > 0) {
            int m = in.read(b, n, count);
            // A return of 0 is treated like -1, so a stream that yields nothing cannot loop
            // forever.
            if (m <= 0) {
                throw new EOFException("end of file");
            }
            n += m;
            count -= m;
        }
    }
}
