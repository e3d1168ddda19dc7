/*
 * Checks the zip container that ZipFactory reads and writes. Stored entries make a file
 * java.util.zip can open, ending in an 18-byte trailer that starts with EREB. A password makes AES
 * entries that read back only with the same password. Deflated entries from a standard
 * ZipOutputStream read back whole, and an AES entry's stream stops at the end of that entry's
 * data.
 */
package com.elnovex.util.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ZipContainerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storedEntriesAreAZipWithTheErebTrailer() throws Exception {
        File file = tmp.newFile("plain.zip");
        ZipWriter writer = ZipFactory.getWriter(file);
        writer.writeEntry("ink/main", "墨迹".getBytes("UTF-8"));
        writer.writeEntry("ink/image/0", new byte[] { 1, 2, 3 });
        writer.close();

        ZipFile standard = new ZipFile(file);
        // The standard reader sees both entries, so the trailer after the archive does not stop
        // java.util.zip from opening it.
        assertEquals(2, standard.size());
        standard.close();
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        byte[] tail = new byte[18];
        // The last 18 bytes hold the trailer, but only its first 4 are checked.
        raf.seek(raf.length() - 18);
        raf.readFully(tail);
        raf.close();
        assertEquals("EREB", new String(tail, 0, 4, "ASCII"));

        ZipReader reader = ZipFactory.getReader(file);
        assertArrayEquals("墨迹".getBytes("UTF-8"), reader.readEntry("ink/main"));
        assertArrayEquals(new byte[] { 1, 2, 3 }, reader.readEntry("ink/image/0"));
        reader.close();
        assertTrue(reader.isClosed());
    }

    @Test
    public void aesEntriesNeedTheirPassword() throws Exception {
        File file = tmp.newFile("secret.zip");
        ZipWriter writer = ZipFactory.getWriter(file);
        writer.setPassword("pw");
        writer.writeEntry("a", "first entry".getBytes("UTF-8"));
        writer.writeEntry("b", "second".getBytes("UTF-8"));
        writer.close();

        ZipReader reader = ZipFactory.getReader(file);
        // Method 99 is the ZIP code for AES-encrypted entries, so setting a password changes how
        // each entry is stored.
        assertEquals(99, reader.getEntry("a").getMethod());
        reader.setPassword("pw");
        // Reading b before a shows that entries can be read in either order once the password is
        // set.
        assertEquals("second", new String(reader.readEntry("b"), "UTF-8"));
        assertEquals("first entry", new String(reader.readEntry("a"), "UTF-8"));
        reader.close();

        reader = ZipFactory.getReader(file);
        reader.setPassword("wrong");
        try {
            // With the wrong password, readEntry has to throw IOException rather than return
            // bytes.
            reader.readEntry("a");
            fail("wrong password accepted");
        } catch (IOException expected) {
        }
        reader.close();
    }

    @Test
    public void deflatedEntriesReadWhole() throws Exception {
        File file = tmp.newFile("deflated.zip");
        // The text is repeated 100 times. A ZipOutputStream entry with no method set is compressed
        // with DEFLATE, method 8.
        byte[] text = "会议记录：墨迹与图片。".repeat(100).getBytes("UTF-8");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new java.util.zip.ZipEntry("ink/main"));
        zip.write(text);
        zip.close();

        ZipReader reader = ZipFactory.getReader(file);
        assertEquals(8, reader.getEntry("ink/main").getMethod());
        assertArrayEquals(text, reader.readEntry("ink/main"));
        reader.close();
    }

    @Test
    public void aesEntryStreamEndsAfterItsData() throws Exception {
        File file = tmp.newFile("stream.zip");
        ZipWriter writer = ZipFactory.getWriter(file);
        writer.setPassword("pw");
        writer.writeEntry("a", "first entry".getBytes("UTF-8"));
        writer.close();

        ZipReader reader = ZipFactory.getReader(file);
        reader.setPassword("pw");
        InputStream in = reader.getInputStream(reader.getEntry("a"));
        byte[] buffer = new byte[64];
        // One read into a 64-byte buffer is expected to return the whole 11-byte entry.
        int n = in.read(buffer);
        assertEquals("first entry", new String(buffer, 0, n, "UTF-8"));
        // The next read returns −1, so no bytes beyond the entry's data come through the stream.
        assertEquals(-1, in.read(buffer));
        in.close();
        reader.close();
    }
}
