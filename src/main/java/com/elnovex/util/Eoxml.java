/*
 * Wraps one reader and one writer behind a single object that implements both interfaces. Read
 * methods forward to the reader and write methods forward to the writer, and each first throws
 * IllegalStateException if that side is null. close finishes the job: it carries the reader's
 * document and remaining entries into the writer, closes both, and then can copy or move the
 * written file onto the reader's file. Entries written through writeEntry therefore come before
 * close, which then adds the rest.
 */
package com.elnovex.util;

import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;
import com.elnovex.util.zip.ZipEntry;
import com.elnovex.util.zip.ZipReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

public class Eoxml implements EoxmlReader, EoxmlWriter {
    private EoxmlReader reader;
    private EoxmlWriter writer;
    private Vector entryNames;

    private String filePath;
    /**
     * Zero or a negative value skips the file step in close, and any positive value other than 1
     * or 2 makes close throw.
     */
    private int action;

    /**
     * writer writes filePath. On close the reader's document and its entries not named in
     * entryNames are carried into writer, then action 1 copies or 2 moves filePath onto the
     * reader's file.
     */
    public Eoxml(EoxmlReader reader, EoxmlWriter writer, Vector entryNames, String filePath, int action) {
        this.reader = reader;
        this.writer = writer;
        this.entryNames = entryNames;
        this.filePath = filePath;
        this.action = action;
    }

    @Override
    public void close() throws IOException {
        // fileName is set only when both reader and writer exist. If one side is missing and
        // action is 1 or 2, new File(null) throws NullPointerException.
        String fileName = null;
        boolean readerAssigned = false;
        boolean writerAssigned = false;
        if (reader != null) {
            readerAssigned = true;
        }
        if (writer != null) {
            writerAssigned = true;
        }
        // The finally block closes the writer even if moving entries or closing the reader throws.
        // That exception then propagates and the file step is skipped.
        try {
            if (readerAssigned && writerAssigned) {
                fileName = reader.getFileName();
                // The document is moved before the entries, and both are moved before the reader
                // is closed, because they are read from it.
                EoxmlHelper.moveDocument(reader, writer);
                EoxmlHelper.move(reader, writer, entryNames);
            }

            if (readerAssigned) {
                reader.close();
            }
        } finally {
            if (writerAssigned) {
                writer.close();
            }
        }
        // This runs only after both sides are closed, so the writer is done with its output before
        // that output is copied or moved.
        if (action > 0) {
            if (action == 1) {
                // COPY
                File file = new File(filePath);
                File toFile = new File(fileName);
                // copyFile and moveFile report failure by returning false, and that result is
                // turned into an IOException naming both paths.
                if (!EoxmlHelper.copyFile(file, toFile)) {
                    throw new IOException("copy file error from:" + filePath + " : to :" + fileName);
                }
            } else if (action == 2) {
                // move
                File file = new File(filePath);
                File toFile = new File(fileName);
                if (!EoxmlHelper.moveFile(file, toFile)) {
                    throw new IOException("move file error from:" + filePath + " : to :" + fileName);
                }
            } else {
                // For example, action 3 reaches this line only after both sides are already closed
                // and all entries have been moved.
                throw new IOException("not support action");
            }
        }
    }

    /**
     * Each read method calls checkReader before forwarding, so a writer-only Eoxml fails fast with
     * IllegalStateException instead of a NullPointerException.
     */
    @Override
    public final byte[] readEntry(String name) throws IOException {
        checkReader();
        return reader.readEntry(name);
    }

    @Override
    public final ZipEntry getEntry(String name) {
        checkReader();
        return reader.getEntry(name);
    }

    /**
     * Unlike the other methods, this one needs neither side: it sets the password on whichever of
     * reader and writer exist.
     */
    @Override
    public final void setPassword(String pwd) {
        if (reader != null)
            reader.setPassword(pwd);
        if (writer != null)
            writer.setPassword(pwd);
    }

    @Override
    public final InputStream getInputStream(ZipEntry ze) throws IOException {
        checkReader();
        return reader.getInputStream(ze);
    }

    @Override
    public final String getFileName() {
        checkReader();
        return reader.getFileName();
    }

    @Override
    public final boolean isClosed() {
        // Throws IllegalStateException when there is no reader, rather than reporting a closed
        // state.
        checkReader();
        return reader.isClosed();
    }

    @Override
    public final Enumeration entries() {
        checkReader();
        return reader.entries();
    }

    @Override
    public final Date getDateCreated() {
        checkReader();
        return reader.getDateCreated();
    }

    @Override
    public final Date getDateModified() {
        checkReader();
        return reader.getDateModified();
    }

    @Override
    public final Map getProperties() {
        checkReader();
        return reader.getProperties();
    }

    /**
     * The write methods mirror the read ones, guarding with checkWriter before forwarding to the
     * writer.
     */
    @Override
    public final void writeEntry(String name, byte[] data) throws IOException {
        checkWriter();
        writer.writeEntry(name, data);
    }

    @Override
    public final void writeEntry(String name, byte[] data, int offset, int len) throws IOException {
        checkWriter();
        writer.writeEntry(name, data, offset, len);
    }

    @Override
    public final boolean copyEntry(ZipReader zipReader, ZipEntry zipEntry, byte[] autoWrite) throws IOException {
        checkWriter();
        return writer.copyEntry(zipReader, zipEntry, autoWrite);
    }

    @Override
    public final boolean copyEntryRaw(ZipReader zipReader, ZipEntry zipEntry, byte[] autoWrite) throws IOException {
        checkWriter();
        return writer.copyEntryRaw(zipReader, zipEntry, autoWrite);
    }

    @Override
    public final void setTitle(String title) {
        checkWriter();
        writer.setTitle(title);
    }

    @Override
    public final void setAuthor(String author) {
        checkWriter();
        writer.setAuthor(author);
    }

    @Override
    public final void setNameSpaceVersion(String version) {
        checkWriter();
        writer.setNameSpaceVersion(version);
    }

    @Override
    public final void setNameSpaceName(String name) {
        checkWriter();
        writer.setNameSpaceName(name);
    }

    @Override
    public final void setDateCreated(Date date) {
        checkWriter();
        writer.setDateCreated(date);
    }

    @Override
    public final void setDateModified(Date date) {
        checkWriter();
        writer.setDateModified(date);
    }

    @Override
    public final void setAppVersion(String version) {
        checkWriter();
        writer.setAppVersion(version);
    }

    @Override
    public final String getNameSpace() {
        // Although it is a getter, the namespace comes from the writer, so this call needs a
        // writer and not a reader.
        checkWriter();
        return writer.getNameSpace();
    }

    private void checkReader() {
        if (reader == null) {
            throw new IllegalStateException("reader = null");
        }
    }

    private void checkWriter() {
        if (writer == null) {
            throw new IllegalStateException("writer = null");
        }
    }
}
