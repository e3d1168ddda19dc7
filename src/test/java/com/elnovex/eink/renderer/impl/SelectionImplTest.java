/*
 * Drives the renderer of a BasicInkEditor to check hit testing, drawing and text layout. Strokes
 * placed in a document are found by point and by rectangle through the renderer's Selection, first
 * in document coordinates and then under a zoom and pan set with setTransform. The same strokes
 * are drawn into a bitmap snapshot. Text blocks built from handwritten words and strokes are laid
 * out by layoutTextBlock into lines whose node counts and bounds are checked.
 */
package com.elnovex.eink.renderer.impl;

import static com.elnovex.InkTesting.document;
import static com.elnovex.InkTesting.strokesNode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elnovex.eink.BasicInkEditor;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.eink.renderer.LayoutInfo;
import com.elnovex.eink.renderer.Selection;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.HandwritingTextNode;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.style.LayoutRectF;
import com.elnovex.eink.style.TextSize;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class SelectionImplTest {
    /**
     * Accepts only StrokesNode instances, so the lookups below are limited to strokes.
     */
    private static final Selection.Filter STROKES = new Selection.Filter() {
        @Override
        public boolean accept(GraphicsNode node) {
            return node instanceof StrokesNode;
        }
    };

    @Test
    public void nodesAreFoundByPointAndRectangleAndDrawn() {
        StrokesNode left = strokesNode(Color.RED, 4, 100, 100, 150, 100, 200, 100);
        StrokesNode right = strokesNode(Color.BLUE, 4, 500, 300, 500, 350, 500, 400);
        BasicInkEditor editor = new BasicInkEditor();
        editor.setRoot(document(left, right));
        InkRenderer renderer = editor.getRenderer();

        RectF bounds = renderer.getNodeBounds(left);
        // The horizontal left stroke runs from (100, 100) to (200, 100). Its bounds must contain
        // both ends but not x = 300, so they are tight enough to tell the two strokes apart.
        assertTrue(bounds.contains(100, 100) && bounds.contains(200, 100) && !bounds.contains(300, 100));

        Selection selection = renderer.getSelection();
        // (150, 101) lies one pixel off the 4-wide red stroke, so a point within the drawn width
        // still hits it; (300, 200) is away from both strokes and finds nothing.
        assertSame(left, selection.findNode(new PointF(150, 101), STROKES));
        assertSame(right, selection.findNode(new PointF(501, 380), STROKES));
        assertNull(selection.findNode(new PointF(300, 200), STROKES));

        NodeSequence hit = selection.findNodes(new RectF(450, 250, 700, 500), STROKES);
        assertEquals(1, hit.size());
        assertSame(right, hit.getNode(0));
        // a corner of the left stroke: touched, but not mostly inside
        RectF corner = new RectF(190, 90, 260, 110);
        // Of the stroke's span from x 100 to 200, only 190 to 200 lies inside the corner, about a
        // tenth, so findNodes counts it while selectNodes does not.
        assertEquals(1, selection.findNodes(corner, STROKES).size());
        assertEquals(0, selection.selectNodes(corner, STROKES).size());

        Bitmap snapshot = renderer.snapshot(new Rect(0, 0, 800, 600));
        // Pixels on each stroke take that stroke's colour, and a pixel away from both stays 0,
        // fully transparent, so the snapshot starts clear.
        assertEquals(Color.RED, snapshot.getPixel(150, 100));
        assertEquals(Color.BLUE, snapshot.getPixel(500, 350));
        assertEquals(0, snapshot.getPixel(300, 200));
    }

    @Test
    public void aNodeIsFoundByPointInAZoomedAndPannedView() {
        StrokesNode left = strokesNode(Color.RED, 4, 100, 100, 150, 100, 200, 100);
        StrokesNode right = strokesNode(Color.BLUE, 4, 500, 300, 500, 350, 500, 400);
        BasicInkEditor editor = new BasicInkEditor();
        editor.setRoot(document(left, right));
        InkRenderer renderer = editor.getRenderer();
        Matrix zoom = new Matrix();
        zoom.setScale(2, 2);
        zoom.postTranslate(-100, -50);
        // Scale 2 followed by a translate of (−100, −50) maps a document point (x, y) to the view
        // point (2x − 100, 2y − 50), and findNode below takes view coordinates.
        renderer.setTransform(zoom);

        Selection selection = renderer.getSelection();
        // (150,100) and (500,380) of the document show at (200,150) and (900,710) in the view
        assertSame(left, selection.findNode(new PointF(200, 151), STROKES));
        assertSame(right, selection.findNode(new PointF(901, 710), STROKES));
        // View point (150, 101) maps back to document point ((150 + 100) / 2, (101 + 50) / 2) =
        // (125, 75.5), which is off both strokes. This shows the lookup applies the inverse
        // transform rather than testing the raw point.
        assertNull(selection.findNode(new PointF(150, 101), STROKES));
    }

    @Test
    public void aTextBlockLaysItsWordsOutInLinesOfItsWidth() {
        GraphicsNode[] words = new GraphicsNode[6];
        for (int i = 0; i < 6; i++) {
            words[i] = word();
        }
        TextBlockNode block = textBlock(words);
        InkRenderer renderer = renderer(block);

        LayoutInfo layout = renderer.layoutTextBlock(block);
        assertTrue(layout.getLineCount() > 1);
        int count = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            count += layout.getLine(i).size();
        }
        // Summing the line sizes checks that wrapping neither drops nor repeats a word.
        assertEquals(6, count);
        RectF second = renderer.getNodeBounds(layout.getLine(1).getNode(0));
        // The first node of the second line starts back near the block's left edge at x 10 and
        // lies below the first line, which begins at y 10.
        assertTrue(second.left < 40 && second.top > 40);
    }

    @Test
    public void aParagraphStartingWithAStrokeLaysOutItsWords() {
        HandwritingTextNode word = word();
        TextBlockNode block = textBlock(strokesNode(Color.RED, 4, 20, 20, 30, 20), word);

        LayoutInfo layout = renderer(block).layoutTextBlock(block);
        // The stroke placed before the word sits in the same line as node 0, pushing the word to
        // index 1 instead of starting a new line or being skipped.
        assertEquals(1, layout.getLineCount());
        assertSame(word, layout.getLine(0).getNode(1));
    }

    /** A handwritten word of the one char "W". */
    private static HandwritingTextNode word() {
        CharNode c = GraphicsNodeFactory.newCharNode();
        c.setText("W");
        HandwritingTextNode word = GraphicsNodeFactory.newStrokesTextNode();
        GraphicsNodeFactory.addChildren(word, Arrays.asList(c));
        return word;
    }

    /** A text block 100 wide whose one paragraph, at text size 30, holds the nodes. */
    private static TextBlockNode textBlock(GraphicsNode... nodes) {
        TextBlockNode block = GraphicsNodeFactory.newTextBlockNode();
        // The rectangle spans x 10 to 110, the width lines wrap at, and y 10 to 400, leaving room
        // for several lines.
        block.addAttribute(new LayoutRectF(new RectF(10, 10, 110, 400)));
        ParagraphNode paragraph = GraphicsNodeFactory.newParagraphNode();
        paragraph.addAttribute(new TextSize(30));
        GraphicsNodeFactory.addChildren(paragraph, Arrays.asList(nodes));
        GraphicsNodeFactory.addChildren(block, Arrays.asList(paragraph));
        return block;
    }

    /** The renderer of an editor showing the block, reset. */
    private static InkRenderer renderer(TextBlockNode block) {
        BasicInkEditor editor = new BasicInkEditor();
        editor.setRoot(document(block));
        InkRenderer renderer = editor.getRenderer();
        renderer.reset();
        return renderer;
    }
}
