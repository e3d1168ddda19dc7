/*
 * Robolectric tests that drive an InkView with synthetic strokes from the InkTesting helpers and
 * check the resulting document through getRootNode().flatten(). Strokes are passed as a tool type
 * followed by x,y coordinate pairs. The tests cover pen writing, erasing, undo and redo, moving
 * and deleting a ShapeUI selection, drawing and exporting pixels, and pasting into a text block.
 * Each test builds its own view, so no state is shared between them; the tests that select
 * something switch the UI with setUI partway through.
 */
package com.elnovex.widget;

import static com.elnovex.InkTesting.activity;
import static com.elnovex.InkTesting.document;
import static com.elnovex.InkTesting.drawStroke;
import static com.elnovex.InkTesting.show;
import static com.elnovex.InkTesting.strokesNode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.style.ForegroundColor;
import com.elnovex.eink.style.LayoutRectF;
import com.elnovex.eink.style.StrokeWidth;
import com.elnovex.eink.style.TextBlockStyle;
import com.elnovex.eink.util.ClipBoardUtils;
import com.elnovex.utils.InkUtils;
import com.elnovex.widget.ui.CompositeUI;
import com.elnovex.widget.ui.EraseOnlyUI;
import com.elnovex.widget.ui.ScrawlOnlyUI;
import com.elnovex.widget.ui.ShapeUI;
import com.elnovex.widget.ui.TextBlockInputUI;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Canvas and Bitmap draw real pixels, which the getPixel checks in the
 * drawing and export tests depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class InkViewTest {
    /**
     * The common starting view combines erasing and pen writing in one CompositeUI; tests that
     * need selection replace it with ShapeUI afterwards.
     */
    private InkView newView() {
        InkView view = show(new InkView(activity()));
        CompositeUI ui = new CompositeUI();
        ui.addUI(new EraseOnlyUI());
        ui.addUI(new ScrawlOnlyUI());
        view.setUI(ui);
        return view;
    }

    @Test
    public void penStrokesBecomeNodesThatUndoAndRedo() {
        InkView view = newView();
        view.setStrokeColor(0xFF2E7D32);
        view.setStrokeWidth(3);
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 10, 10, 60, 40, 120, 50);
        // The test expects this finger stroke to add nothing, so only the stylus stroke above
        // becomes a node.
        drawStroke(view, MotionEvent.TOOL_TYPE_FINGER, 200, 200, 260, 260);

        NodeSequence nodes = view.getRootNode().flatten();
        assertEquals("only the stylus writes", 1, nodes.size());
        StrokesNode node = (StrokesNode) nodes.getNode(0);
        assertEquals(0xFF2E7D32, ((ForegroundColor) node.getAttribute(ForegroundColor.class)).getColor());
        assertEquals(3, ((StrokeWidth) node.getAttribute(StrokeWidth.class)).getWidth(), 0.001);
        assertEquals(3, node.getStrokeData().getPointCount());

        // One undo empties both the document and the undo history, so the finger stroke left no
        // undoable step.
        view.undo();
        assertEquals(0, view.getRootNode().flatten().size());
        assertFalse(view.canUndo());
        view.redo();
        assertEquals(1, view.getRootNode().flatten().size());
        assertTrue(view.canUndo());
    }

    @Test
    public void theEraserDeletesTheStrokeItCrossesAndUndoBringsItBack() {
        InkView view = newView();
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 100, 100, 200, 100, 300, 100);
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 100, 400, 200, 400, 300, 400);

        // This eraser path runs down x=200 from y=60 to y=140, crossing the stroke at y=100 but
        // not the one at y=400.
        drawStroke(view, MotionEvent.TOOL_TYPE_ERASER, 200, 60, 200, 80, 200, 120, 200, 140);

        NodeSequence nodes = view.getRootNode().flatten();
        assertEquals(1, nodes.size());
        // Index 1 is read as the first point's y, so 400 identifies the surviving stroke as the
        // lower one.
        assertEquals(400, ((StrokesNode) nodes.getNode(0)).getStrokeData().getPoints()[1], 0.001);
        view.undo();
        assertEquals(2, view.getRootNode().flatten().size());
    }

    /** A stroke from (300,150) to (500,150), selected with ShapeUI's rectangle. */
    private InkView selectedStroke() {
        InkView view = newView();
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 300, 150, 400, 150, 500, 150);
        view.setUI(new ShapeUI());
        // The rectangle from (250,100) to (550,200) encloses the whole stroke, which spans x 300
        // to 500 at y 150.
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 250, 100, 550, 200, 550, 200);
        return view;
    }

    /**
     * Reads the first flattened node only, so callers rely on the document holding exactly one
     * stroke.
     */
    private static RectF strokeBounds(InkView view) {
        return view.getEditor().getRenderer().getNodeBounds(view.getRootNode().flatten().getNode(0));
    }

    @Test
    public void aSelectionDraggedWithShapeUIMovesTheStrokeOnce() {
        InkView view = selectedStroke();
        RectF before = strokeBounds(view);
        // The drag starts on the selected stroke at (400,150) and ends at (200,200), a shift of
        // (-200,+50). A move applied twice would show -400 on the left edge and fail the check
        // below.
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 400, 150, 300, 170, 200, 200);

        RectF moved = strokeBounds(view);
        assertEquals(before.left - 200, moved.left, 0.01);
        assertEquals(before.top + 50, moved.top, 0.01);
        // Undo must restore the exact original bounds, and redo must reapply the same single move.
        view.undo();
        assertEquals(before, strokeBounds(view));
        view.redo();
        assertEquals(moved, strokeBounds(view));
    }

    @Test
    public void theEraserDeletesAStrokeThatWasErasedRestoredAndMoved() {
        InkView view = newView();
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 300, 150, 400, 150, 500, 150);
        drawStroke(view, MotionEvent.TOOL_TYPE_ERASER, 400, 110, 400, 130, 400, 170, 400, 190);
        assertEquals(0, view.getRootNode().flatten().size());
        // Undo brings back the erased stroke, so the eraser later meets a restored node rather
        // than a freshly drawn one.
        view.undo();
        view.setUI(new ShapeUI());
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 250, 100, 550, 200, 550, 200);
        // This drag moves the selected stroke from y=150 down to y=350.
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 400, 150, 400, 250, 400, 350);
        view.setUI(new EraseOnlyUI());

        // The eraser crosses y=350, where the stroke now lies after the move, so the delete must
        // follow the node's moved position.
        drawStroke(view, MotionEvent.TOOL_TYPE_ERASER, 400, 310, 400, 330, 400, 370, 400, 390);

        assertEquals(0, view.getRootNode().flatten().size());
    }

    @Test
    public void theSelectionsDeleteHandleDeletesTheStroke() {
        InkView view = selectedStroke();
        RectF bounds = strokeBounds(view);
        // the delete handle sits on the selection's top left corner
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, bounds.left, bounds.top, bounds.left, bounds.top);

        // A tap on the handle counts as one undoable step: undo restores the stroke and redo
        // removes it again.
        assertEquals(0, view.getRootNode().flatten().size());
        view.undo();
        assertEquals(1, view.getRootNode().flatten().size());
        view.redo();
        assertEquals(0, view.getRootNode().flatten().size());
    }

    @Test
    public void aDocumentSetOnAShownViewIsDrawn() {
        InkView view = newView();
        // The document is set directly rather than drawn, so rendering has to pick up a root node
        // replaced on a view that is already shown.
        view.setRootNode(document(strokesNode(Color.RED, 4, 100, 100, 150, 100, 200, 100)));

        Bitmap pixels = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // The 800 by 600 bitmap receives the view's drawing; point (150,100) is the middle point
        // of the red stroke.
        view.draw(new Canvas(pixels));
        assertEquals(Color.RED, pixels.getPixel(150, 100));
    }

    @Test
    public void aDocumentDrawnInTheViewExportsAtTheViewsSize() {
        InkView view = newView();
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 300, 150, 400, 150, 500, 150);

        // With -1 for both sizes, the test expects an 800 by 600 bitmap. The pixel at (400,150) is
        // the stroke's middle point, expected black because no stroke colour was set on this view.
        Bitmap bitmap = InkUtils.exportBitmap(-1, -1, view.getRootNode());
        assertEquals(800, bitmap.getWidth());
        assertEquals(600, bitmap.getHeight());
        assertEquals(Color.BLACK, bitmap.getPixel(400, 150));
    }

    @Test
    public void aLongPasteIntoAFullStyle2TextBlockStopsAfterItsFirstCharAsAShortPasteDoes() {
        // 40 high, less than one line: the block is full, so every insertion reports false
        TextBlockNode block = GraphicsNodeFactory.newTextBlockNode();
        block.addAttributes(new Object[] { new TextBlockStyle(2), new LayoutRectF(new RectF(0, 0, 200, 40)) });
        ParagraphNode paragraph = GraphicsNodeFactory.newParagraphNode();
        GraphicsNodeFactory.addChildren(block, Arrays.asList(paragraph));
        InkView view = show(new InkView(activity()));
        view.setRootNode(document(block));
        TextBlockInputUI ui = new TextBlockInputUI();
        view.setUI(ui);
        ui.setScrollListener(postEvent -> { });
        StringBuilder pasted = new StringBuilder();
        // The letters cycle a to z over 150 characters, so the first pasted character is 'a'.
        for (int i = 0; i < 150; i++) {
            pasted.append((char) ('a' + i % 26));
        }
        ClipBoardUtils.copy(view.getContext(), pasted.toString());

        ui.pasteFromClipboard(view.getContext());

        // The test expects exactly one character, the first of the pasted text, to be kept after
        // the paste stops.
        NodeSequence chars = paragraph.flatten();
        assertEquals(1, chars.size());
        assertEquals("a", ((CharNode) chars.getNode(0)).getText());
    }
}
