/*
 * Opens a ZIP archive through a RandomAccessFile and builds a name-to-entry map, either from the
 * end-of-central-directory record and central directory or, in the method-1 constructor, by
 * walking local headers from offset 0. Lookups go through getEntry, and getInputStream positions a
 * bounded RafStream on an entry's data, wrapping it in an inflater for method 8 or an
 * AESInputStream for method 99 using the password from setPassword. All positioning synchronizes
 * on the shared file, and close nulls it so later lookups fail in checkOpen.
 */
package com.elnovex.util.zip.impl;

import android.util.Log;

import com.elnovex.util.zip.ZipEntry;
import com.elnovex.util.zip.ZipReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.zip.Inflater;

public class FilterReader implements ZipReader, ZipConstants
{
    private final String path;
    /**
     * Set to null by close; checkOpen and isClosed test for null.
     */
    private RandomAccessFile file;
    /**
     * Method of the first non-directory entry seen; stays -1 if there is none.
     */
    private int firstMethod = -1;
    /**
     * Becomes true once any non-directory entry uses method 99 and never goes back to false.
     */
    private boolean encrypted = false;
    private final ZipEntryImpl$LittleEndianReader endianReader = new ZipEntryImpl$LittleEndianReader();
    /**
     * Insertion order keeps archive order for entries(); a repeated name replaces the value but
     * keeps its first position.
     */
    private final LinkedHashMap entries = new LinkedHashMap();
    /**
     * Read by getInputStream for method-99 entries and compared by the writer when copying
     * encrypted entries raw.
     */
    String password; 
    
    public FilterReader(String path) throws IOException
    {
        this(new File(path));
    }
    
    public FilterReader(File file) throws IOException
    {
        path = file.getPath();
        
        SecurityManager security = System.getSecurityManager();
        if (security != null) 
        {
            security.checkRead(path);
        }
        // open the file in random access mode for reading
        
        this.file = new RandomAccessFile(path, "r"); //$NON-NLS-1$ 
        // If parsing fails, the handle is closed before rethrowing so it is not left open.
        try
        {
            readCentralDirectory();
        }
        catch (Throwable e)
        {
            this.file.close();
            throw e;
        }
    }
    
    public FilterReader(File file, int method) throws IOException {
		// Any other method value is rejected before the file is opened.
		if(method != 1) throw new IOException("method != RECOVERY");
        path = file.getPath();
        
        SecurityManager security = System.getSecurityManager();
        if (security != null) 
        {
            security.checkRead(path);
        }
        // open the file in random access mode for reading
        
        this.file = new RandomAccessFile(path, "r"); //$NON-NLS-1$ 
        try
        {
            readLocalHeaders();
        }
        catch (Throwable e)
        {
            this.file.close();
            throw e;
        }
	}

	/**
     * Closes this ZIP file. This method is idempotent.
     * 
     * @throws IOException
     *             if an IOException occurs.
     */
    public void close() throws IOException
    {
        // Nulling the field inside the lock makes a second call see null and return.
        final RandomAccessFile raf = file;
        if (raf != null)
        { // Only close initialized instances
            synchronized (raf)
            {
                file = null;
                raf.close();
            }
        }
    } 
    
    
    public final byte[] readEntry(String entryName) throws IOException
    {
        final ZipEntryImpl entry = (ZipEntryImpl) getEntry(entryName);
        
        // Unknown names give null rather than an exception.
        if (entry == null)
        {
            Log.e("ZIP","entry not found. file:" + path + " entry:" + entryName);
            return null;
        }
        // Rejects header sizes larger than the file before a buffer is allocated from them.
        if (entry.getCompressedSize() > file.length())
        {
            throw new IOException("entry size exceeds file size");
        }
        // Deflated entries are read inflated, so the uncompressed size is used; other methods use
        // the compressed size. Entries of size 0 also return null.
        int size = (int) (entry.compressionMethod == 8 ? entry.size : entry.getCompressedSize());
        if (size <= 0)
        {
            Log.e("ZIP","entry not found. file:" + path + " entry:" + entryName + " size:" + size);
            return null;
        }
        byte[] buffer = new byte[size];
        InputStream in = getInputStream(entry);
        try
        {
            int total = 0;
            int n;
            // Keeps reading until the buffer is full or the stream returns no data; a short total
            // throws.
            while (total < size && (n = in.read(buffer, total, size - total)) > 0)
            {
                total += n;
            }
            if(total != size)
            {
            	throw new IOException("read size != entry size");
            }
        }
        finally
        {
            in.close();
        }
        return buffer;
    }
    
    public final Enumeration entries()
    {
        // The enumeration re-checks on each call, so it fails once the reader is closed.
        checkOpen();
        final Iterator iterator = entries.values().iterator();

        return new Enumeration()
        {
            public Object nextElement()
            {
                checkOpen();
                return iterator.next();
            }

            public boolean hasMoreElements()
            {
                checkOpen();
                return iterator.hasNext();
            }
        };
    }
    
    public final ZipEntry getEntry(String name)
    {
        checkOpen();
        if (name == null)
        {
            throw new NullPointerException();
        }
        ZipEntry result = (ZipEntry) entries.get(name);
        if (result == null)
        {
            // Lets "docs" find a directory stored as "docs/".
            result = (ZipEntry) entries.get(name + "/"); //$NON-NLS-1$
        }
        return result;
    }

    public final InputStream getInputStream(ZipEntry myEntry) throws IOException
    {
        ZipEntry ourEntry = getEntry(myEntry.getName());
        // Only the name of the passed entry is used; offsets come from this archive's own entry.
        if (ourEntry == null)
        { // wrong ZipFile was given for this myEntry
            return null;
        }
        InputStream result = null;
        final RandomAccessFile eFile = file;
        synchronized (eFile)
        {
            final ZipEntryImpl entry = (ZipEntryImpl) ourEntry;
            // position at the extra field length of the local header
            final RafStream rafStream = new RafStream(eFile, entry.localOffset + 28);
            // skip the extra field and the file name
            rafStream.skip(endianReader.readShort(rafStream) + entry.nameLength);
            // Example: localOffset 100, name 8 bytes, extra 4: the stream starts at 128, reads the
            // short to 130, skips 12 to 142 (100+30+8+4), and ends at 142 plus the compressed
            // size.
            rafStream.length = rafStream.position + entry.compressedSize;
            result = rafStream;
			if (entry.compressionMethod == 8)
			{
			    // handle the deflated case
			    int bufSize = Math.max(1024, (int) Math.min(ourEntry.getCompressedSize(),65535L));
			    // Inflater(true) expects raw deflate data with no zlib header, as stored in ZIP
			    // entries.
			    result = new ZipInflaterInputStream(rafStream, new Inflater(true), bufSize, ourEntry);
			}
			else if (entry.compressionMethod == 99)
			{
			    // handle aes encryption
			    result = new AESInputStream(eFile,(int) rafStream.position,password,entry);
			}
        }
        return result;
    }
    
    public final String getFileName()
    {
        return path;
    }
    
    public final void setPassword(String password) {
		this.password =password;
	}

    public final boolean isClosed() {
        return file == null;
    }

    public final boolean isEncrypted()
    {
        return encrypted;
    }

    final RandomAccessFile getFile()
    {
        return file;
    }
    
    private void readCentralDirectory() throws IOException
    {
        // The end-of-central-directory record is at least 22 bytes; the last 64 bytes are tried
        // first.
        long endOffset = Math.max(0, file.length() - 64);
        if (file.length() < 22)
        {
            throw new IOException("too short to be Zip(" + file.length() + "): " + path); //$NON-NLS-1$ //$NON-NLS-2$
        }
        byte[] buffer = new byte[64];
        file.seek(endOffset);
        file.read(buffer);
        int index;
        // Stopping below 61 keeps index+3 inside the 64-byte buffer.
        for (index = 0; index < 61; index++)
        {
            if (buffer[index] == 'P' && buffer[index + 1] == 'K'
                    && buffer[index + 2] == 5 && buffer[index + 3] == 6)
            {
                // Positions just past the signature so the record's fields are read next.
                file.seek(endOffset + index + 4);
                break;
            }
        }
        if (index >= 61)
        {
            // not in the last 64 bytes, scan the trailing comment area backwards
            endOffset -= 65535 + 1;
            if (endOffset < 0)
            {
                endOffset = 0;
            }
            buffer = new byte[65535 + 3];
            file.seek(endOffset);
            // Scanning backward from the last position where four bytes fit finds the signature
            // nearest the end first.
            index = file.read(buffer) - 4;
            boolean found = false;
            do
            {
                if (buffer[index] == 'P' && buffer[index + 1] == 'K'
                        && buffer[index + 2] == 5 && buffer[index + 3] == 6)
                {
                    file.seek(endOffset + index + 4);
                    found = true;
                    break;
                }
            } while (--index > 0);
            if (!found)
            {
                throw new IOException("EOCD not found; not a Zip archive?" + path); //$NON-NLS-1$
            }
        }
        RafStream eocdrStream = new RafStream(file, file.getFilePointer());
        BufferedInputStream eocdrIn = new BufferedInputStream(
                eocdrStream, 22);
        int diskNumber = endianReader.readShort(eocdrIn);
        int diskWithCentralDir = endianReader.readShort(eocdrIn);
        int numEntries = endianReader.readShort(eocdrIn);
        int totalNumEntries = endianReader.readShort(eocdrIn);
        endianReader.readInt(eocdrIn); // Ignore centralDirSize
        // Masking keeps offsets of 2 GB and above positive.
        long centralDirOffset = endianReader.readInt(eocdrIn) & 0xFFFFFFFFL;
        endianReader.readShort(eocdrIn); // Comment length
        
        // Only single-disk archives are accepted.
        if (numEntries != totalNumEntries || diskNumber != 0 || diskWithCentralDir != 0)
        {
            throw new IOException("spanned archives not supported"); //$NON-NLS-1$
        }
        RafStream directoryStream = new RafStream(file, centralDirOffset);
        BufferedInputStream directoryIn = new BufferedInputStream(
                directoryStream, 4096);
        // Each ZipEntryImpl consumes one central record from the buffered stream, so records are
        // read strictly in sequence.
        for (int entryIndex = 0; entryIndex < numEntries; entryIndex++)
        {
            ZipEntryImpl newEntry = new ZipEntryImpl(endianReader,
                    directoryIn);
            entries.put(newEntry.getName(), newEntry);
            if (!newEntry.isDirectory())
            {
                if (firstMethod == -1)
                {
                    firstMethod = newEntry.getMethod();
                }
                if (!encrypted)
                {
                    encrypted = newEntry.getMethod() == 99;
                }
            }
        }
    }
    
    /**
     * Walks header by header from offset 0; a short read, a non-header signature or a parse
     * failure returns early, keeping the entries already found and skipping the final trim.
     */
    private void readLocalHeaders() throws IOException
    {
        if (file.length() < 22)
        {
            throw new IOException("too short to be Zip(" + file.length() + "): " + path); //$NON-NLS-1$ //$NON-NLS-2$
        }
        byte[] buff = new byte[1024];
        int offset = 0;
        int endOff = (int)file.length();
        ZipEntryImpl entry = null;
        do {
			file.seek(offset);
			if (file.read(buff) < 28) return;
			if (ZipEntryImpl.readInt(buff, 0) != 0x04034b50L)
			{
			    return;
			}
			try {
				entry = new ZipEntryImpl(buff, offset);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			entries.put(entry.getName(), entry);
			// Example: offset 0, name 10 bytes, compressed 500, no extra gives the next header at
			// 540.
			offset += 30 + entry.nameLength +entry.compressedSize;
            if (entry.extra != null)
                offset += entry.extra.length;
			if (!entry.isDirectory())
			{
			    if (firstMethod == -1)
			    {
			        firstMethod = entry.getMethod();
			    }
			    if (!encrypted)
			    {
			        encrypted = entry.getMethod() == 99;
			    }
			}
		} while (offset <= endOff);
		
        // the last entry runs past the end of the file; trim it
        if (entry.compressionMethod != 99)
        {
        	// Leaving the loop means offset passed the file end; the overshoot, e.g. 1040 minus
        	// 1000, cuts 40 from the last entry's sizes.
        	entry.size -= (offset - endOff);
	        entry.compressedSize -= (offset - endOff);
        }
    }
    
    /**
     * Throws IllegalStateException instead of IOException once closed.
     */
    private void checkOpen()
    {
        if (file == null)
            throw new IllegalStateException("Zip file closed");
    }

}
