/*
 * Round-trips eoxml files through EoxmlFactory writers and readers. Properties, dates and named
 * entries that are written and closed are read back. Eoxml rewrites selected entries through a
 * temporary writer while keeping the others. EoxmlFormat builds entry names from a type, a value
 * and a text.
 */
package com.elnovex.util.eoxml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnovex.util.Eoxml;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class EoxmlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void propertiesTravelInDocumentXml() throws Exception {
        File file = tmp.newFile("doc.eoxml");
        Date created = new Date(1262304000000L);
        EoxmlWriter writer = EoxmlFactory.getWriter(file, "enote");
        writer.setTitle("会议记录");
        writer.setAuthor("张三");
        writer.setAppVersion("2.1");
        // Modified is set 1000 ms before created, and the reader is expected to return the created
        // time for both.
        writer.setDateModified(new Date(created.getTime() - 1000));
        writer.setDateCreated(created);
        writer.writeEntry("ink/main", new byte[] { 1, 9 });
        // The writer is closed before any reader opens the file.
        writer.close();

        EoxmlReader reader = EoxmlFactory.getReader(file);
        Map properties = reader.getProperties();
        assertEquals("会议记录", properties.get("Title"));
        assertEquals("张三", properties.get("Author"));
        assertEquals("2.1", properties.get("AppVersion"));
        // The application name passed to getWriter appears inside the DocumentProperties value.
        assertTrue(((String) properties.get("DocumentProperties")).contains("enote"));
        assertEquals(created, reader.getDateCreated());
        assertEquals("modified is raised to created", created, reader.getDateModified());
        assertArrayEquals(new byte[] { 1, 9 }, reader.readEntry("ink/main"));
        reader.close();
    }

    @Test
    public void eoxmlRewritesNamedEntriesAndKeepsTheRest() throws Exception {
        File file = tmp.newFile("doc.eoxml");
        EoxmlWriter writer = EoxmlFactory.getWriter(file, "enote");
        writer.setTitle("会议记录");
        writer.writeEntry("ink/main", new byte[] { 1 });
        writer.writeEntry("ink/image/0", new byte[] { 7, 7 });
        writer.close();

        File temp = tmp.newFile("doc.tmp");
        Eoxml eoxml = new Eoxml(EoxmlFactory.getReader(file), EoxmlFactory.getWriter(temp, "enote"),
                new Vector(Arrays.asList("ink/main")), temp.getPath(), 2);
        eoxml.writeEntry("ink/main", new byte[] { 2 });
        // After close, reading the original file shows the new ink/main, the untouched image entry
        // and the title. So close carries the unlisted entries over and leaves the result at the
        // original path.
        eoxml.close();

        EoxmlReader reader = EoxmlFactory.getReader(file);
        assertEquals("会议记录", reader.getProperties().get("Title"));
        assertArrayEquals(new byte[] { 2 }, reader.readEntry("ink/main"));
        assertArrayEquals(new byte[] { 7, 7 }, reader.readEntry("ink/image/0"));
        reader.close();
    }

    @Test
    public void entryNamesEncodeTypeValueAndText() {
        String name = EoxmlFormat.getName(33, 5L, "page");
        // The name joins a seven-character type field, an eight-character value field and the
        // text, separated by spaces.
        assertEquals("0000011 AAAAAAAF page", name);
        // Decoding the first seven characters gives 33 back: 33 = 1 × 32 + 1, hence the two
        // trailing 1 digits.
        assertEquals(33, Base32.decode(name.substring(0, 7)));
    }
}
