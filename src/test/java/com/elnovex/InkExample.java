/*
 * Exercises the ink API once from end to end and prints what it sees instead of asserting. Two
 * stylus strokes are drawn on one InkView with a colour change between them, then undone and
 * redone. HandInkBuilder writes the root node into a container file, whose entries and creation
 * date are listed, and reads it back into a fresh editable root shown by a second InkView. That
 * view's renderer then snapshots the page and measures the first stroke, and a PenPickerView has
 * its pen_3 button clicked.
 */
package com.elnovex;

import static com.elnovex.InkTesting.activity;
import static com.elnovex.InkTesting.drawStroke;
import static com.elnovex.InkTesting.show;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.elnovex.eink.builder.hand.HandInkBuilder;
import com.elnovex.eink.builder.impl.ZipInkInputStream;
import com.elnovex.eink.builder.impl.ZipInkOutputStream;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.style.ForegroundColor;
import com.elnovex.penpanel.PenPanel;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.zip.ZipEntry;
import com.elnovex.widget.InkView;
import com.elnovex.widget.PenPickerView;
import com.elnovex.widget.ui.ScrawlOnlyUI;

import java.io.File;
import java.util.Enumeration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The library's caller in short: writes on an InkView, undoes and redoes, saves the document into
 * an EOXML container, loads it into a new view, picks a pen, and prints what came back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class InkExample {
    @Test
    public void run() throws Exception {
        Activity activity = activity();
        InkView view = show(new InkView(activity));
        view.setUI(new ScrawlOnlyUI());

        // The colour is set before each stroke; describe() prints the ForegroundColor each stroke
        // carries.
        view.setStrokeColor(0xFFC62828);
        // Down at (100,100), one move to (160,120), up at (220,180).
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 100, 100, 160, 120, 220, 180);
        view.setStrokeColor(0xFF1565C0);
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 300, 300, 340, 260, 400, 250);
        System.out.println("drawn: " + describe(view.getRootNode()));
        // Printing after the undo and again after the redo shows the stroke count each step
        // leaves.
        view.undo();
        System.out.println("after undo: " + describe(view.getRootNode()));
        view.redo();
        System.out.println("after redo: " + describe(view.getRootNode()));

        File file = new File(activity.getFilesDir(), "example.eoxml");
        ZipInkOutputStream out = new ZipInkOutputStream(file, "InkExample");
        HandInkBuilder.create().write(view.getRootNode(), out);
        // Closed before the reader opens the file, so the container is complete on disk.
        out.close();
        EoxmlReader reader = EoxmlFactory.getReader(file);
        StringBuilder entries = new StringBuilder();
        // The enumeration is raw, so each element is cast to ZipEntry.
        for (Enumeration e = reader.entries(); e.hasMoreElements();) {
            entries.append(((ZipEntry) e.nextElement()).getName()).append(' ');
        }
        System.out.println("saved " + file.length() + " bytes: entries " + entries + "created "
                + reader.getDateCreated());
        reader.close();

        // read() fills a root it is given, so an empty editable one is made first.
        RootGraphicsNode loaded = GraphicsNodeFactory.newEditableRootGraphicsNode();
        ZipInkInputStream in = new ZipInkInputStream(file);
        HandInkBuilder.create().read(in, loaded);
        in.close();
        InkView second = show(new InkView(activity));
        second.setRootNode(loaded);
        System.out.println("loaded: " + describe(second.getRootNode()));
        Rect area = new Rect(0, 0, 800, 600);
        // Only the snapshot's width is read; the 600 printed is the area's height.
        System.out.println("rendered snapshot: " + second.getEditor().getRenderer().snapshot(area).getWidth()
                + " x 600, first stroke bounds " + second.getEditor().getRenderer()
                        .getNodeBounds(second.getRootNode().flatten().getNode(0)));

        PenPickerView picker = new PenPickerView(activity, "com.example.notes");
        picker.findViewById(com.elnovex.eink.R.id.pen_3).performClick();
        PenPanel.Pen pen = picker.getCurrentPen();
        System.out.println("picked pen " + picker.getCurrentPenIndex() + ": colour "
                + Integer.toHexString(pen.getColor()) + ", width " + pen.getPenWidth());
    }

    /**
     * Flattens the tree and casts every node to StrokesNode, so it suits only documents that hold
     * strokes alone; each line gives a stroke's colour in hex and its point array.
     */
    private static String describe(RootGraphicsNode root) {
        NodeSequence nodes = root.flatten();
        StringBuilder sb = new StringBuilder(nodes.size() + " stroke(s)");
        for (int i = 0; i < nodes.size(); i++) {
            StrokesNode node = (StrokesNode) nodes.getNode(i);
            ForegroundColor color = (ForegroundColor) node.getAttribute(ForegroundColor.class);
            sb.append("\n  #").append(Integer.toHexString(color.getColor())).append(' ')
                    .append(java.util.Arrays.toString(node.getStrokeData().getPoints()));
        }
        return sb.toString();
    }
}
