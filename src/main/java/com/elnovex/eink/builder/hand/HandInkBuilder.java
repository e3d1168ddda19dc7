/*
 * Reads and writes an ink container whose main document is binary XML, with side entries for
 * images and recovery text. read parses ink/main with the builder matching its first byte and
 * attaches the numbered image entries to the Document. It then builds a graphics node from the
 * first top-level element and adds it under the root. write goes the other way: it converts the
 * root's children into a Document, serializes it as H8, and saves the images and text. rebuild
 * sends a single node through the same write-then-build path.
 */
package com.elnovex.eink.builder.hand;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.eink.builder.InkInputStream;
import com.elnovex.eink.builder.InkOutputStream;
import com.elnovex.eink.builder.bridge.AlignmentSpanBridge;
import com.elnovex.eink.builder.bridge.BridgeContext;
import com.elnovex.eink.builder.bridge.ForegroundColorBridge;
import com.elnovex.eink.builder.bridge.StrokesWidthBridge;
import com.elnovex.eink.builder.bridge.TextFontBridge;
import com.elnovex.eink.builder.bridge.TextSizeBridge;
import com.elnovex.eink.builder.bridge.TransformBridge;
import com.elnovex.eink.builder.dom.DocumentBuilder;
import com.elnovex.eink.builder.impl.AbstractInkBuilder;
import com.elnovex.eink.data.CanvasGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.style.ForegroundColor;
import com.elnovex.eink.style.ParagraphAlignmentSpan;
import com.elnovex.eink.style.StrokeWidth;
import com.elnovex.eink.style.TextFont;
import com.elnovex.eink.style.TextSize;
import com.elnovex.eink.style.Transform;
import com.elnovex.eink.util.ArraysUtil;
import com.elnovex.eink.util.binxml.hand.H5XmlParser;
import com.elnovex.eink.util.binxml.hand.H8XmlParser;
import com.elnovex.eink.util.binxml.hand.H8XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.DataFormatException;

import org.xml.sax.SAXException;

public class HandInkBuilder extends AbstractInkBuilder {

    /**
     * Both builders write with H8XmlSerializer, so output is H8 format whichever parser read the
     * input.
     */
    private final HandDocumentBuilder h8Builder = new HandDocumentBuilder(new H8XmlParser(),
            new H8XmlSerializer());
    private final HandDocumentBuilder h5Builder = new HandDocumentBuilder(new H5XmlParser(),
            new H8XmlSerializer());

    public HandInkBuilder() {
        super(new BridgeContext());
    }

    /**
     * Returns a builder with bridges registered for the transform, stroke width, foreground color,
     * text size, text font and paragraph alignment style classes.
     */
    public static HandInkBuilder create() {
        HandInkBuilder builder = new HandInkBuilder();
        builder.registerBridge(Transform.class, new TransformBridge());
        builder.registerBridge(StrokeWidth.class, new StrokesWidthBridge());
        builder.registerBridge(ForegroundColor.class, new ForegroundColorBridge());
        builder.registerBridge(Transform.class, new TransformBridge());
        builder.registerBridge(TextSize.class, new TextSizeBridge());
        builder.registerBridge(TextFont.class, new TextFontBridge());
        builder.registerBridge(ParagraphAlignmentSpan.class, new AlignmentSpanBridge());
        return builder;
    }

    /**
     * Parses ink/main, loads the numbered image entries, then builds and attaches the graphics
     * node; a close failure on the main entry is printed, not thrown.
     */
    @Override
    public final void read(InkInputStream in, RootGraphicsNode node) throws IOException, DataFormatException, SAXException {
        Document doc = null;
        InputStream entry = null;
        try {
            entry = in.openEntry("ink/main");
            if (entry != null) {
                byte[] data = readAll(entry);
                // A first byte of 0 goes to h5Builder and any other byte to h8Builder.
                if (data[0] == 0) {
                    doc = h5Builder.parse(data); 
                } else {
                    doc = h8Builder.parse(data);
                }
            }
        } finally {
            if (entry != null) {
                try {
                    entry.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // With no main document or no top-level element, images are not loaded and node is left
        // unchanged.
        if (doc == null || doc.getChildCount() == 0){
            return;
        }
        
        Collection c = in.entryNames();
        if (c != null && c.size() > 0) {
            StringBuilder path;
            // Images are loaded as ink/image/0, 1, 2 and so on, and the loop stops at the first
            // missing index; e.g. entries 0, 1 and 3 load only 0 and 1. write saves getByteArrays
            // under the same names in list order.
            for (int i = 0;;i++) {
                path = new StringBuilder();
                path.append("ink/image/").append(String.valueOf(i));
                if (!c.contains(path.toString())) {
                    break;
                }
                InputStream byteArrayEntry = in.openEntry(path.toString());
                if (byteArrayEntry != null) {
                    try {
                        byte[] buffer = readAll(byteArrayEntry);
                        doc.addByteArray(buffer);
                    } finally {
                        byteArrayEntry.close();
                    }
                }
            }
        }

        // Only the first top-level element is turned into a graphics node, and it is added as a
        // single child of node.
        GraphicsNode n = buildGraphicsNode(doc.getChild(0));
        if (n != null) {
            ArrayList<GraphicsNode> list = new ArrayList<GraphicsNode>();
            list.add(n);
            GraphicsNodeFactory.addChildren(node, list);
        }
    }

    /**
     * Reads to end of stream in 8192-byte chunks; the caller keeps the stream and closes it.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int count;
        while ((count = in.read(buf)) != -1) {
            out.write(buf, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Converts each child of n into doc in iteration order, then saves ink/main, the byte arrays
     * collected in doc as ink/image/i in list order, and doc's text as recovery/recovery.txt when
     * it is non-empty.
     */
    @Override
    public final void write(RootGraphicsNode n, InkOutputStream out) throws IOException {
        Document doc = DocumentBuilder.newDocument();
        ListIterator<GraphicsNode> iter = n.childIterator();
        while (iter.hasNext()) {
            writeNode(doc, doc, iter.next());
        }
        
        byte[] main = h8Builder.serialize(doc);
        if (main != null) {
            OutputStream entry = out.createEntry("ink/main");
            entry.write(main);
            entry.close();
        }

        List<byte[]> imageList = doc.getByteArrays();
        if (imageList.size() != 0) {
            int len = imageList.size();
            StringBuilder path;
            for (int i = 0; i < len; ++i) {
                path = new StringBuilder();
                path.append("ink/image/").append(Integer.toString(i));
                OutputStream entry = out.createEntry(path.toString());
                entry.write(imageList.get(i));
                entry.close();
            }
        }

        StringBuilder sb = doc.getText();
        if (sb.length() != 0) {
            char[] textChars = new char[sb.length()];
            sb.getChars(0, sb.length(), textChars, 0);

            OutputStream entry = out.createEntry("recovery/recovery.txt");
            // OutputStreamWriter without a charset uses the platform default encoding; closing it
            // also closes the entry.
            OutputStreamWriter osw = new OutputStreamWriter(entry);
            osw.write(textChars);
            osw.close();
        }
    }

    /**
     * Returns a fresh graphics node built from n: n is wrapped in a new canvas, the canvas's
     * children are written to a Document, and the node is built from its first top-level element.
     * A null n gives null.
     */
    public final GraphicsNode rebuild(GraphicsNode n) {
        if (n == null)
            return null;
        CanvasGraphicsNode canvas = GraphicsNodeFactory.newCanvasGraphicsNode();
        GraphicsNodeFactory.addChildren(canvas, ArraysUtil.toList(n));
        
        Document doc = DocumentBuilder.newDocument();
        ListIterator<GraphicsNode> iter = canvas.childIterator();
        while (iter.hasNext()) {
            GraphicsNode node = iter.next();
            writeNode(doc, doc, node);
        }

        Element e = doc.getChild(0);

        return buildGraphicsNode(e);
    }
}
