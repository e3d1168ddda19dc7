/*
 * Turns a binary XML byte array into stroke renderers. parseDocument builds a Document with the
 * same cursor walk over parser events that DocumentBuilder uses. buildRenderers then reads the
 * first top-level element: it copies its bounds into the caller's rectangle and creates a renderer
 * for each stroke child through one shared StrokesFactory. The parser is created on first use and
 * kept for every later call.
 */
package com.elnovex.eink.builder.dom;

import android.graphics.RectF;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.dom.Value;
import com.elnovex.eink.util.binxml.BinXmlParser;
import com.elnovex.eink.util.binxml.hand.H5XmlParser;
import com.elnovex.eink.util.binxml.hand.H8XmlParser;
import com.elnovex.epen.Strokes;
import com.elnovex.epen.StrokesFactory;
import com.elnovex.epen.StrokesRenderer;
import com.elnovex.util.ValueUtils;
import com.elnovex.utils.latest.Log;

import java.util.ArrayList;
import java.util.zip.DataFormatException;

import org.xml.sax.SAXException;

public class SimpleStrokesBuilder {

    /**
     * Created on the first parseDocument call from that call's first byte and reused for every
     * later call, whatever their first byte.
     */
    private BinXmlParser parser;

    /**
     * Returns one renderer for each kind-32 child of the first top-level element that carries
     * value 48. Returns an empty array when data is null, empty, has no elements or fails to
     * parse. size must be non-null whenever that element carries value 112, because it is
     * overwritten with that rectangle.
     */
    public final StrokesRenderer[] buildRenderers(byte[] data, RectF size) {
        StrokesRenderer[] result = null;

        Document doc;
        Element e;
        Value v;
        try {
            doc = parseDocument(data);
            if (doc != null && doc.getChildCount() > 0) {
                e = doc.getChild(0);

                v = e.getValue(112);
                if (v != null) {
                    size.set(ValueUtils.toRectF(v));
                }

                int len = e.getChildCount();
                // One factory serves all children and keeps its width and color, so a child
                // lacking 656 or 256 is built with the values of the last child that had them.
                StrokesFactory f = new StrokesFactory();
                ArrayList renders = new ArrayList();

                for (int i = 0; i < len; i++) {

                    Element child = e.getChild(i);

                    if (child.getKind() == 32) {
                        v = child.getValue(48);

                        if (v != null) {
                            Strokes strokes = (Strokes)v.getObject();

                            v = child.getValue(656);
                            if (v != null) {
                                f.setWidth(v.getFloat());
                            }
                            v = child.getValue(256);
                            if (v != null) {
                                f.setColor(v.getInt());
                            }
                            StrokesRenderer r = f.createRenderer(strokes);
                            renders.add(r);

                            // After creation, the renderer's own width is set again from 656 and
                            // its color from 224, which differs from the 256 used for the factory.
                            v = child.getValue(656);
                            if (v != null) {
                                r.setWidth(v.getFloat());
                            }
                            v = child.getValue(224);
                            if (v != null) {
                                r.setColor(v.getInt());
                            }

                        }
                    }
                }

                // Skipped children leave no gap: e.g. three children with only the first and third
                // valid give an array of two.
                result = new StrokesRenderer[renders.size()];
                renders.toArray(result);

                return result;
            }

        } catch (SAXException e1) {
            e1.printStackTrace();
        } catch (DataFormatException e2) {
            e2.printStackTrace();
        }

        // Reached on SAXException or DataFormatException, which are only printed, and when the
        // document has no top-level element.
        return new StrokesRenderer[0];
    }

    // Parser event types: 2 end of document, 3 start tag, 4 end tag, 5 attribute.
    private Document parseDocument(byte[] data) throws DataFormatException, SAXException {
        Document doc = null;

        if (data != null && data.length != 0) {
            if (parser == null) {
                // First byte 0 selects H5XmlParser and 1 selects H8XmlParser; any other byte
                // throws DataFormatException, which buildRenderers catches.
                if (data[0] == 0) {
                    parser = new H5XmlParser();
                } else if (data[0] == 1) {
                    parser = new H8XmlParser();
                } else {
                    throw new DataFormatException("format err:" + data[0]);
                }
            }
            doc = new Document();
            parser.setInput(data);

            Element e = null, closing;

            Log.d("SampleStrokesBuilder", "#####################################################");
            Log.d("SampleStrokesBuilder", "start parse :  main:" + ((data == null) ? "null" : ("len=" + data.length)));
            int eventType = parser.getEventType();
            while (eventType != 2 && eventType != 6) {
                if (eventType == 3) {
                    int name = parser.getName();

                    if (e == null) {
                        e = doc;
                    }
                    e = e.appendChild(doc.createElement(name));

                } else if (eventType == 5) {
                    e.setValue(parser.getName(), parser.getValue());
                } else if (eventType == 4) {
                    int name = parser.getName();
                    // An end tag naming a kind other than the cursor's throws SAXException. A
                    // ClassCastException from getParent resets the cursor, so the next start tag
                    // attaches to the document.
                    if (name == (closing = e).getKind()) {
                        try {
                            e = e.getParent();
                        } catch (ClassCastException exception) {
                            e = null;
                        }
                    } else {
                        throw new SAXException("Unmatched tag "
                                + (Integer.toHexString(name) + "(" + closing.getKind() + "expected)"));
                    }
                }
                eventType = parser.next();
            }
            // Event 6 also ends the loop, but is reported as a SAXException.
            if (eventType == 2) {
                Log.d("SampleStrokesBuilder", "parse finish");
            } else {
                throw new SAXException("error END_DOCUMENT");
            }

        }
        return doc;
    }
}
