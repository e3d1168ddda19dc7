/*
 * Round-trips one sample document three ways and checks each result with assertSample. The first
 * goes through a container file written and read by HandInkBuilder, the second through Helper's
 * byte form, and the third through a file the Translator rewrites in the EOXML1 format before
 * HandInkBuilder reads it. The sample holds a red stroke with a translation, a paragraph of two
 * characters and a small green image, so strokes, attributes, text and bitmaps are all covered.
 * The file tests also inspect raw entries with an EoxmlReader.
 */
package com.elnovex.eink.builder.hand;

import static com.elnovex.InkTesting.document;
import static com.elnovex.InkTesting.strokesNode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.elnovex.eink.builder.impl.ZipInkInputStream;
import com.elnovex.eink.builder.impl.ZipInkOutputStream;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.ImageNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.style.ForegroundColor;
import com.elnovex.eink.style.StrokeWidth;
import com.elnovex.eink.style.Transform;
import com.elnovex.eink.util.Helper;
import com.elnovex.tool.translator.Translator;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class HandInkBuilderTest {
    /**
     * Gives each test fresh files and removes them afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static RootGraphicsNode sample() {
        // Points (10,20), (30,40) and (50,20) with width 2.5, which assertSample expects back
        // exactly.
        StrokesNode stroke = strokesNode(Color.RED, 2.5f, 10, 20, 30, 40, 50, 20);
        Matrix move = new Matrix();
        // A translation by (5,7), checked back through MTRANS_X and MTRANS_Y.
        move.setTranslate(5, 7);
        stroke.addAttribute(new Transform(move));
        ParagraphNode paragraph = GraphicsNodeFactory.newParagraphNode();
        // Each character becomes its own CharNode, added to the paragraph in order.
        for (String s : new String[] { "墨", "迹" }) {
            CharNode c = GraphicsNodeFactory.newCharNode();
            c.setText(s);
            GraphicsNodeFactory.addChildren(paragraph, Arrays.asList(c));
        }
        ImageNode image = GraphicsNodeFactory.newImageNode();
        // A 4 x 3 bitmap filled green; assertSample reads its last pixel, (3,2).
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        image.setBitmap(bitmap);
        return document(stroke, paragraph, image);
    }

    private static void assertSample(RootGraphicsNode root) {
        // flattenOfClass picks nodes by type, so the checks don't depend on the order in which the
        // document holds them.
        StrokesNode stroke = (StrokesNode) root.flattenOfClass(StrokesNode.class).getNode(0);
        assertArrayEquals(new float[] { 10, 20, 30, 40, 50, 20 }, stroke.getStrokeData().getPoints(), 0);
        assertEquals(Color.RED, ((ForegroundColor) stroke.getAttribute(ForegroundColor.class)).getColor());
        assertEquals(2.5f, ((StrokeWidth) stroke.getAttribute(StrokeWidth.class)).getWidth(), 0);
        float[] values = new float[9];
        ((Transform) stroke.getAttribute(Transform.class)).getMatrix().getValues(values);
        assertEquals(5, values[Matrix.MTRANS_X], 0);
        assertEquals(7, values[Matrix.MTRANS_Y], 0);
        NodeSequence chars = root.flattenOfClass(CharNode.class);
        assertEquals("墨", ((CharNode) chars.getNode(0)).getText());
        assertEquals("迹", ((CharNode) chars.getNode(1)).getText());
        ImageNode image = (ImageNode) root.flattenOfClass(ImageNode.class).getNode(0);
        assertEquals(Color.GREEN, image.getBitmap().getPixel(3, 2));
    }

    @Test
    public void aDocumentComesBackFromItsContainerFile() throws Exception {
        File file = tmp.newFile("note.eoxml");
        ZipInkOutputStream out = new ZipInkOutputStream(file, "notes");
        HandInkBuilder.create().write(sample(), out);
        // Closed before reading, so the file is complete on disk.
        out.close();

        EoxmlReader reader = EoxmlFactory.getReader(file);
        // The first byte of ink/main is 1 here and 0 after translation, which is how the tests
        // tell the two outputs apart.
        assertEquals(1, reader.readEntry("ink/main")[0]);
        // The recovery entry holds the paragraph's characters joined: 墨迹.
        assertEquals("墨迹", new String(reader.readEntry("recovery/recovery.txt")));
        // The image is stored as an entry of its own.
        assertTrue(reader.getEntry("ink/image/0") != null);
        reader.close();

        RootGraphicsNode root = GraphicsNodeFactory.newEditableRootGraphicsNode();
        ZipInkInputStream in = new ZipInkInputStream(file);
        HandInkBuilder.create().read(in, root);
        in.close();
        assertSample(root);
    }

    @Test
    public void aDocumentComesBackFromBytes() {
        assertSample(Helper.loadToRootNode(Helper.getGraphicsNodeBytes(sample())));
    }

    @Test
    public void theTranslatorRewritesTheInkInTheOlderFormat() throws Exception {
        File h8 = tmp.newFile("h8.eoxml");
        ZipInkOutputStream out = new ZipInkOutputStream(h8, "notes");
        HandInkBuilder.create().write(sample(), out);
        out.close();

        File h5 = tmp.newFile("h5.eoxml");
        EoxmlReader reader = EoxmlFactory.getReader(h8);
        EoxmlWriter writer = EoxmlFactory.getWriter(h5, "notes");
        Translator.translate(writer, Translator.DataFormat.EOXML1, reader);
        // The writer is closed before h5 is reopened below, so its entries are on disk.
        writer.close();
        reader.close();

        reader = EoxmlFactory.getReader(h5);
        assertEquals(0, reader.readEntry("ink/main")[0]);
        reader.close();
        RootGraphicsNode root = GraphicsNodeFactory.newEditableRootGraphicsNode();
        ZipInkInputStream in = new ZipInkInputStream(h5);
        HandInkBuilder.create().read(in, root);
        in.close();
        // The same checks pass, so the translated file still carries the stroke, its transform,
        // the text and the image.
        assertSample(root);
    }
}
