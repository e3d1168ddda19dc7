package com.elnovex.util.zip.impl;

import com.elnovex.util.zip.ZipEntry;
import com.elnovex.util.zip.ZipReader;
import com.elnovex.util.zip.ZipWriter;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;
import java.util.zip.CRC32;

public class FilterWriter extends FilterOutputStream implements ZipWriter, ZipConstants {

	/*
	 * Central directory of the Zip file.
	 */
	protected ByteArrayOutputStream centralDirectory;
	/*
	 * Currently active entry.
	 */
	protected ZipEntryImpl currentEntry;
	protected byte[] nameBytes;
	protected int nameLength;
	protected int defaultMethod = 0;
	protected Encoding encoder;
	/*
	 * Names of entries in the Zip file.
	 */
	protected final Vector entryNames = new Vector();

	/*
	 * Checksum for currently active entry.
	 */
	protected final CRC32 crc = new CRC32();

	/*
	 * Offset of the Zip entry.
	 */
	protected int offset = 0;
	protected int entryBytes = 0;

	public FilterWriter(OutputStream out) {
		super(out);
		this.centralDirectory = new ByteArrayOutputStream();
	}
    
    public void close() throws IOException {
    	if(out == null) return;
    	// Close the entire Zip file
    	if (out == null) {
    		throw new IOException("Stream is closed");
    	}
    	if (centralDirectory != null) {
    		if (entryNames.size() == 0) {
    			out.close();
    			out = null;
    			throw new IOException("No entries");
    		}
    		// Close currently active Zip entry
    		if (currentEntry != null) {
    			closeEntry();
    		}
    		// Write Central Directory and End Of Central Directory
    		int cdirSize = centralDirectory.size();

    		// Write the End of Central Directory END_SIG
    		writeLong(centralDirectory, 0x06054b50L); // 1
    		// Write the number of the Zip disk
    		writeShort(centralDirectory, 0); // 2
    		// Write the Zip disk the Central Directory starts on
    		writeShort(centralDirectory, 0); // 3
    		// Write the number of Central Directory records on this disk
    		writeShort(centralDirectory, entryNames.size()); // 4
    		// Write the combined total number of Central Directory records
    		writeShort(centralDirectory, entryNames.size()); // 5
    		// Write the centralDir size
    		writeLong(centralDirectory, cdirSize); // 6
    		// Write the first central directory header offset
    		writeLong(centralDirectory, offset); // 7
    		out.write(centralDirectory.toByteArray());
    		long endOffset = offset + centralDirectory.size() + 18 + 2;
    		centralDirectory = null;
    		//compute original Crc of the zip file
    		ByteArrayOutputStream offsetBytes = new ByteArrayOutputStream(20);
    		CrcFileOutputStream crcFOS = (CrcFileOutputStream)out;
    		long fileCrc = crcFOS.getCrc();
    		//write field with recognisable zip extension
    		writeShort(offsetBytes, (short)18);
    		offsetBytes.write("EREB".getBytes());
    		writeShort(offsetBytes, (short)0);
    		writeLong(offsetBytes, endOffset);
    		writeLong(offsetBytes, fileCrc);
    		writeLong(offsetBytes, fileCrc);
    		offsetBytes.writeTo(out);
    	}
    	out.close();
    	out = null;
    }
    
    public void write(byte[] b) throws IOException {
		if(b == null) throw new IOException("input = null");
		write(b, 0, b.length);
	}
    
    public void write(byte[] b, int off, int len) throws IOException {
		if(currentEntry == null) throw new IOException("no ZipEntry active");
		if(b == null) throw new IOException("input = null");
		if(off+len>b.length) throw new IOException("offset + nbytes > input.length");
		// write to encoder
		int method = currentEntry.compressionMethod;
		if(method == 0) out.write(b,off,len);
		else encoder.write(b, off, len);
	}


    private void closeEntry() throws IOException {
        ensureOpen();
        if (currentEntry != null)
        {
            if (currentEntry.getMethod() != 0)
            {
                entryBytes = encoder.writeTrailer();
            }
            else entryBytes = 0;
            writeCentralHeader();
        }
    }

    private static long writeLong(OutputStream os, long i) throws IOException
    {
       os.write((int)(i & 0xffL));
       os.write((int)((i >> 8) & 0xff));
       os.write((int)((i >> 16) & 0xff));
       os.write((int)((i >> 24) & 0xff));
       return i;
    }
	
	public final void writeEntry(String name, byte[] b) throws IOException
	{
	    ZipEntryImpl entry = new ZipEntryImpl(name);
	    writeEntry(entry, b, 0, b == null ? 0 : b.length);
	}

	public final void writeEntry(String name, byte[] b, int off, int len) throws IOException
	{
	    ZipEntryImpl entry = new ZipEntryImpl(name);
	    writeEntry(entry, b, off, len);
	}

    private static int writeShort(OutputStream os, int i) throws IOException
    {
       os.write(i & 0xff);
       os.write((i >> 8) & 0xff);
       return i;
    }

    /**
     * Returns the length of the specified string when encoded as UTF-8.
     */
    private static int utf8Length(String s) {
  	  int result = 0;
  		for (int i = s.length(); --i >= 0;) {
  		    char ch = s.charAt(i);
  		    if (ch <= 0x007F) {
  				result++;
  		    } else if (ch > 0x07FF) {
  				result += 3;
  		    } else {
  				result += 2;
  		    }
  		}
  		return result;
  	    }

    private static byte[] encodeUtf8(String s, int utf8Length) {
		byte[] result = new byte[utf8Length];
		int ri = result.length;
		for (int i = s.length(); --i >= 0;) {
		    char ch = s.charAt(i);
		    if (ch <= 0x007F) {
				result[--ri] = (byte) ch;
		    } else if (ch > 0x07FF) {
				result[--ri] = (byte) (0x80 | (ch & 0x3F));
				result[--ri] = (byte) (0x80 | ((ch >> 6) & 0x3F));
				result[--ri] = (byte) (0xE0 | (ch >> 12));
		    } else {
				result[--ri] = (byte) (0x80 | (ch & 0x3F));
				result[--ri] = (byte) (0xC0 | (ch >> 6));
		    }
		}
		return result;
    }
    
    private void ensureOpen() throws IOException {
		if (centralDirectory == null) {
		    throw new IOException("Stream is closed");
		}
    }

    /**
     * Writes a complete Zip entry. Automatically closes the previous entry if
     * present.
     * 
     * @param entry
     *            the new ZipEntry to write.
     * @throws IOException
     *             if an IOException occurs.
     */
    private void writeEntry(ZipEntry entry, byte[] b, int off, int len) throws IOException {
        // If current entry has not been closed, auto close it
        if (currentEntry != null) {
            closeEntry();
        }
		
		ZipEntryImpl zEntry = (ZipEntryImpl) entry;
		if(zEntry.compressionMethod == -1) zEntry.setMethod(defaultMethod);
		
		//compute CRC and set sizes
		if(b == null){
			entry.setCrc(0L);
			entry.setCompressedSize(0L);
			entry.setMethod(0);
			entry.setSize(0L);
		}else{
			if(off + len > b.length) throw new IOException("offset + nbytes > input.length");
			if(entry.getMethod() == 99)
			{
				entry.setCrc(0L);
				entry.setCompressedSize(len);
				entry.setSize(len+28);
			}else
			{
				crc.reset();
				crc.update(b, off, len);
				entry.setCrc(crc.getValue());
				entry.setCompressedSize(len);
				entry.setSize(len);
			}
		}
		
        // If current entry has not been closed, auto close it
        if (currentEntry != null) {
        	closeEntry();
        }

		zEntry = (ZipEntryImpl) entry;
		if (zEntry.getMethod() == 0 || (defaultMethod == 0 && zEntry.getMethod() == -1) ) { // STORED, need them in
			// advance
			if (zEntry.crc == -1) {
				throw new IOException("CRC mismatch");
			}
			if (zEntry.size == -1 && zEntry.compressedSize == -1) {
				throw new IOException("Size mismatch");
			}
			if (!(zEntry.size == zEntry.compressedSize || zEntry.compressedSize == -1 || zEntry.size == -1)) {
				throw new IOException("Size mismatch");
			}
		}
		ensureOpen();
		if (entryNames.contains(zEntry.name)) {
			throw new IOException("Entry already exists: "+ zEntry.name);
		}
		// should check length before writing UTF-8
		nameLength = utf8Length(zEntry.name);
		if (nameLength > 0xffff) {
			throw new IllegalArgumentException("Name too long: " + nameLength+ " UTF-8 bytes");
		}
		currentEntry = zEntry;

		entryNames.add(currentEntry.name); // add to names list.
		if (currentEntry.getMethod() == -1) { // default
			// compression
			currentEntry.setMethod(defaultMethod);
		}
		if (currentEntry.getMethod() != 0) {
			encoder.prepareEntry(currentEntry);
		}

		// Enable this flag to save name as UTF-8 even if it is ASCII.
		int flags = currentEntry.getFlags() | 2048 /* 1<<11 */;
		currentEntry.setFlags(flags);
		writeLong(out, 0x04034b50L); // 1
		// Write the version needed (2.0)
		writeShort(out, 20); // 2
		// Write flags
		//
		writeShort(out, flags); // 3
		// Write compression method
		writeShort(out, currentEntry.getMethod()); // 4
		if(currentEntry.getTime() == -1) currentEntry.setTime(System.currentTimeMillis());
		// Write last modification time and date
		writeShort(out, currentEntry.time); // 5
		writeShort(out, currentEntry.modDate); // 6
		//write crc, comp size and real size values
		if (currentEntry.getMethod() == 0) {
			if (currentEntry.size == -1) {
				currentEntry.size = currentEntry.compressedSize;
			} else if (currentEntry.compressedSize == -1) {
				currentEntry.compressedSize = currentEntry.size;
			}
			writeLong(out, currentEntry.crc); // 7
			writeLong(out, currentEntry.size); // 8
			writeLong(out, currentEntry.size); // 9
		} else if (currentEntry.getMethod() == 99) {
			writeLong(out, 0L); // 7
			writeLong(out, currentEntry.compressedSize); // 8
			writeLong(out, currentEntry.size); // 9
		} else {
			writeLong(out, 0L); // 7
			writeLong(out, 0L); // 8
			writeLong(out, 0L); // 9
		}
		// Write File name length
		writeShort(out, nameLength); // 10
		// Write extra field length
		if(currentEntry.extra != null)
			writeShort(out, currentEntry.extra.length); // 11
		else
			writeShort(out, 0);
		//Finished writing the LOC, write the UTF-8 encoded entry name
		nameBytes = encodeUtf8(currentEntry.name, nameLength);
			// Write the bytes for the entry name
		out.write(nameBytes); // 12
		//write extra field
		if(currentEntry.extra != null) {
			out.write(currentEntry.extra);
		}
		if(currentEntry.compressionMethod != 0) encoder.writeHeader();
		//write the data
		if(b != null) {
			write(b, off, len);
		}
		//close the entry
		closeEntry();
    }

	public final void setPassword(String passwd) {
		// With a password, entries are written AES-encrypted (method 99) through the encoder.
		if (encoder == null) {
			encoder = new AESOutputStream(out);
			defaultMethod = 99;
		}
		encoder.setPassword(passwd);
	}
	
    public final boolean copyEntry(ZipReader r, ZipEntry zipEntry, byte[] buf) throws IOException
    {
        if (entryNames.contains(zipEntry.getName()))
        {
            return false;
        }

        int method = zipEntry.getMethod();

        // If the zipEntry contains no data
        if (zipEntry.isDirectory())
        {
            writeEntry(zipEntry, null, 0, 0);
        }
        else if (method == defaultMethod && method == 0)
        {
        	copyEntryRaw(r,zipEntry, buf); // no need to recompress
        }
        else if (method == defaultMethod && 
        		method == 99 && this.encoder.getPassword().equals(((FilterReader)r).password))
        {
        	copyEntryRaw(r,zipEntry, buf); // existing password matches
        } 
        else // method -- compression method equal to STORED, AES_ENCRYPT or DEFLATED
        {
	        if(method != 0 && method != 99 && method != 8)
	        	throw new IOException("entry method mismatch");
	        
            InputStream in = r.getInputStream(zipEntry);
	        
	        int len;
	        try {
	        	len = in.available();
	        	if(len < 0 || len > ((FilterReader)r).getFile().length())
	        		throw new IOException("entry size exceeds file size");
	        	if(buf == null || len > buf.length) buf = new byte[len];
	        	len = in.read(buf);
	        } finally {
	        	in.close();
	        }
	        
	        writeEntry(zipEntry.getName(), buf, 0, len == -1 ? 0 : len);
        }
        return true;
    }
    
    private void writeCentralHeader() throws IOException
    {
    	entryBytes += 30;
        
        writeLong(centralDirectory, 0x02014b50L); // 1
        writeShort(centralDirectory, 20); // 2
        writeShort(centralDirectory, 20); // 3
        writeShort(centralDirectory, currentEntry.flags); // 4
        // Write compression method
        writeShort(centralDirectory, currentEntry.getMethod()); // 5
        // Write last modification time and date
        writeShort(centralDirectory, currentEntry.time); // 6
        writeShort(centralDirectory, currentEntry.modDate); // 7
        writeLong(centralDirectory, currentEntry.crc); // 8
        entryBytes += writeLong(centralDirectory, currentEntry.compressedSize); // 9
        writeLong(centralDirectory, currentEntry.size); // 10
        entryBytes += writeShort(centralDirectory, nameLength); // 11
        if(currentEntry.extra != null)
        	entryBytes += writeShort(centralDirectory, currentEntry.extra.length); // 12
        else
        	entryBytes += writeShort(centralDirectory, 0); // 12
        String str = currentEntry.getComment();
        byte[] commentBytes = str == null ? null : str.getBytes();
        writeShort(centralDirectory, commentBytes == null ? 0 : commentBytes.length); // 13
        // Write dummy disk number / internal file attributes / external file
        // attributes
        writeShort(centralDirectory, 0);
        writeShort(centralDirectory, 0);
        writeLong(centralDirectory, 0);
        writeLong(centralDirectory, offset);
        // write the UTF-8 encoded entry name
        centralDirectory.write(nameBytes);
        nameBytes = null;
        if(currentEntry.extra != null)
        	centralDirectory.write(currentEntry.extra);
        
        offset = offset + entryBytes;
        if (commentBytes != null) {
        	centralDirectory.write(commentBytes);
        }
        entryBytes = 0;
        currentEntry = null;
        crc.reset();
    }

    public final boolean copyEntryRaw(ZipReader r, ZipEntry zipEntry, byte[] buf)
    throws IOException
    {
        if (r == null || zipEntry == null)
        {
            throw new IllegalArgumentException();
        }
        // If current entry has not been closed, auto close it
        if (currentEntry != null) {
                closeEntry();
        }

	    if (entryNames.contains(zipEntry.getName()))
	    {
	        return false;
	    }

        ZipEntryImpl input = (ZipEntryImpl) zipEntry;
        entryNames.add(input.name);

        if (buf == null)
        {
            buf = new byte[4096];
        }
        
        int amount = (int) (30 + input.nameLength + input.compressedSize);
        if(input.extra != null)
            amount += input.extra.length;
        
        
        RandomAccessFile file = ((FilterReader)r).getFile();
        synchronized (file)
        {
            file.seek(input.localOffset);
            while (amount > 0)
            {
                int amountRead = file.read(buf, 0,
                        amount < buf.length ? amount : buf.length);
                if (amountRead != -1)
                {
                    out.write(buf, 0, amountRead);
                    amount -= amountRead;
                }
                else
                {
                    throw new IOException("unexpected end of file");
                }
            }
        }
        // make the copied entry current and write its central header
        currentEntry = input; // raw
        nameLength = utf8Length(currentEntry.name);
        nameBytes = encodeUtf8(currentEntry.name, nameLength);
        writeCentralHeader();
        return true;

    }

}
