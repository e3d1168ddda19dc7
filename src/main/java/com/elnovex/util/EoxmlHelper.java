/*
 * Carries one container into another: moveDocument copies the creation and modification dates and
 * selected properties to the writer, and move copies zip entries through one shared buffer.
 * copyFile and moveFile work on plain files; moveFile tries a rename before falling back to a copy
 * and a delete.
 */
package com.elnovex.util;

import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;
import com.elnovex.util.zip.ZipEntry;
import com.elnovex.util.zip.ZipReader;
import com.elnovex.util.zip.ZipWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

/**
 * Carries documents and entries from one container to another.
 */
public final class EoxmlHelper {
    private EoxmlHelper() {
    }

    /**
     * Copies the document properties that the writer can hold.
     */
    public static void moveDocument(EoxmlReader reader, EoxmlWriter writer) {
        writer.setDateCreated(reader.getDateCreated());
        writer.setDateModified(reader.getDateModified());
        Map properties = reader.getProperties();
        if (properties != null) {
            // Title and Author are set only when present, while AppVersion is passed on even when
            // it is null.
            if (properties.get("Title") != null) {
                writer.setTitle((String) properties.get("Title"));
            }
            if (properties.get("Author") != null) {
                writer.setAuthor((String) properties.get("Author"));
            }
            writer.setAppVersion((String) properties.get("AppVersion"));
        }
    }

    /**
     * Copies every entry except document.xml, which the writer makes itself, and the names in omit.
     */
    public static void move(ZipReader reader, ZipWriter writer, Vector omit) throws IOException {
        byte[] buffer = new byte[8192];
        Enumeration entries = reader.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String name = entry.getName();
            // When omit is null, only document.xml is skipped.
            if ("document.xml".equals(name) || (omit != null && omit.contains(name))) {
                continue;
            }
            // The same 8192-byte buffer is reused for every entry.
            writer.copyEntry(reader, entry, buffer);
        }
    }

    public static boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Failure shows in the return value; the stack trace goes to standard error.
            return false;
        } finally {
            com.elnovex.utils.latest.IOUtils.closeQuietly(in);
            com.elnovex.utils.latest.IOUtils.closeQuietly(out);
        }
    }

    public static boolean moveFile(File from, File to) {
        // Rename is tried first; when it fails, for example across file systems, the copy path is
        // used instead.
        if (from.renameTo(to)) {
            return true;
        }
        // The source is deleted only after a successful copy; false means either the copy or the
        // delete failed, and if the delete failed, both files exist.
        return copyFile(from, to) && from.delete();
    }
}
