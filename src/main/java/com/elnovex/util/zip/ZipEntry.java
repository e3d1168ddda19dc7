/*
 * Describes one archive entry: its name, whether it is a directory, its compression method, flags,
 * CRC and compressed and uncompressed sizes.
 */
package com.elnovex.util.zip;

public interface ZipEntry {

    long getSize();
    
    void setMethod(int method);

    void setSize(long size);
    
    int getMethod();
    
    void setFlags(long flags);

    void setCrc(long crc);
    
    String getName();

    void setCompressedSize(long compressedSize);

    long getCompressedSize();
    
    boolean isDirectory();

}
