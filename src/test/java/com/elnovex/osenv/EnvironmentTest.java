/*
 * Checks the storage paths Environment returns, with documents in a mydoc folder under external
 * storage. Also checks that TypefaceUtils finds a font only once a file with the expected name is
 * in its font directory.
 */
package com.elnovex.osenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elnovex.eink.style.TypefaceUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class EnvironmentTest {
    @Test
    public void documentsLiveUnderMydocAndFontsComeFromAppfiles() throws Exception {
        File external = android.os.Environment.getExternalStorageDirectory();
        assertEquals(new File(external, "mydoc"), Environment.getMydoc());
        assertEquals(external, Environment.getMydocRoot());

        // The font directory starts without a matching file, so this lookup returns null.
        assertNull(TypefaceUtils.getTypefaceFZJL());
        File fonts = TypefaceUtils.fontDirectory;
        fonts.mkdirs();
        // Takes any TrueType file under the host's /usr/share/fonts; where the host has none,
        // get() throws NoSuchElementException and the test fails.
        Path font = Files.walk(Paths.get("/usr/share/fonts")).filter(f -> f.toString().endsWith(".ttf"))
                .findFirst().get();
        // Once the file sits in the font directory under this name, the test expects
        // getTypefaceFZKT to return a typeface.
        Files.copy(font, new File(fonts, "FZKT_GB18030.TTF").toPath());
        assertNotNull(TypefaceUtils.getTypefaceFZKT());
    }
}
