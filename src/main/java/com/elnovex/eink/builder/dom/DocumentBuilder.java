/*
 * Converts between binary XML byte arrays and Document trees. parse picks a parser from the first
 * data byte and walks the parser's events. A cursor element moves down on each start tag and back
 * up on each matching end tag, and attributes are stored on the cursor. Stroke-group tags fold
 * their stroke attributes into one packed value. serialize walks the tree depth-first and expands
 * packed strokes back into separate attributes, so the two methods round-trip the same layout. The
 * parser and serializer fields are reused and replaced across calls, so their state carries from
 * one call to the next.
 */
package com.elnovex.eink.builder.dom;

import android.util.SparseArray;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.dom.ObjectValue;
import com.elnovex.dom.StrokesValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.util.binxml.BinXmlParser;
import com.elnovex.eink.util.binxml.BinXmlSerializer;
import com.elnovex.eink.util.binxml.hand.H5XmlParser;
import com.elnovex.eink.util.binxml.hand.H8XmlParser;
import com.elnovex.eink.util.binxml.hand.H8XmlSerializer;
import com.elnovex.epen.Strokes;
import com.elnovex.utils.latest.Log;

import java.util.ArrayList;
import java.util.zip.DataFormatException;

import org.xml.sax.SAXException;

public abstract class DocumentBuilder {

    private static SparseArray cache = new SparseArray();

    /**
     * Chosen or replaced by parse according to the first data byte, and kept for later calls.
     */
    private BinXmlParser parser;
    /**
     * Created lazily as an H8XmlSerializer by serialize when null.
     */
    private BinXmlSerializer serializer;

    public DocumentBuilder(BinXmlParser parser, BinXmlSerializer serializer) {
        this.parser = parser;
        this.serializer = serializer;
    }

    public static Document newDocument() {
        return new Document();
    }

    // Parser event types: 2 end of document, 3 start tag, 4 end tag, 5 attribute, 9 error.
    public final Document parse(byte[] data) throws DataFormatException, SAXException {
        Document doc = null;
        if (data != null) {
            if (parser == null) {
                // A first byte of 1 selects H8XmlParser. Any other byte selects H5XmlParser only
                // when no parser exists yet, so a non-1 byte keeps whatever parser an earlier call
                // left.
                if (data[0] == 1) {
                    parser = new H8XmlParser();
                } else {
                    parser = new H5XmlParser();
                }
            } else {
                if (data[0] == 1 && !(parser instanceof H8XmlParser)) {
                    parser = new H8XmlParser();
                }
            }

            doc = newDocument();
            parser.setInput(data);

            if (parser.getEventType() == 9) {
                throw new DataFormatException("data version error");
            }

            // e is the cursor that receives children and attributes; null stands for the document
            // itself.
            Element e = null, closing;

            Log.d("DocumentBuilder", "###### start parse:" + data.length + " ######");
            int eventType = parser.getEventType();
            while (eventType != 2 && eventType != 6) {
                if (eventType == 3) {
                    int name = parser.getName();

                    if (e == null) {
                        e = doc;
                    }
                    // appendChild's result becomes the cursor, so later attributes land on the new
                    // element and nested start tags become its children.
                    e = e.appendChild(doc.createElement(name));

                    // a strokes tag carries all its strokes as attributes, read them in one go
                    if (name == 2336) {
                        eventType = readStrokes(e);
                        // readStrokes has already advanced the parser past the stroke attributes,
                        // so continue skips the next() call below and the event it returned is
                        // handled at the top of the loop.
                        continue;
                    }
                } else if (eventType == 5) {
                    e.setValue(parser.getName(), parser.getValue());
                } else if (eventType == 4) {
                    int name = parser.getName();
                    // The end tag must name the cursor's kind; e.g. start 32, start 48, end 32
                    // fails here because the cursor is still 48.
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
            if (eventType == 2) {
                Log.d("DocumentBuilder", "parse finish");
            } else {
                throw new SAXException("error END_DOCUMENT");
            }
            // Reached only after a complete parse, leaving the parser ready for the next call.
            parser.reset();
        }
        return doc;
    }

    /**
     * Writes every top-level child of doc in order; the document itself gets no tag of its own.
     */
    public final byte[] serialize(Document doc) {
        if (serializer == null) {
            serializer = new H8XmlSerializer();
        }
        // Resetting before writing drops anything left from an earlier call, and the reset after
        // getBuffer readies the serializer for the next one.
        serializer.reset();
        Log.d("DocumentBuilder", "###### start write Docuemnt ######");
        serializer.startDocument();
        int len = doc.getChildCount();
        for (int i = 0; i < len; i++) {
            Element e = doc.getChild(i);
            writeElement(e);
        }
        
        serializer.endDocument();
        Log.d("DocumentBuilder", "end write Docuemnt");
        byte[] buffer = serializer.getBuffer();
        serializer.reset();
        return buffer;
    }

    /**
     * Writes e depth-first: the start tag, then its attributes in ascending SparseArray key order,
     * then its children recursively, then the end tag.
     */
    private void writeElement(Element e) {
        int name = e.getKind();

        serializer.startTag(name);
        SparseArray values = e.getValues();
        
        int size = values.size();
        for (int i = 0; i < size; i++) {
            int key = values.keyAt(i);
            Value value = (Value)values.valueAt(i);
            // packed strokes are written back as one attribute per stroke
            if (key == 65537) {
                Strokes[] strokes = (Strokes[])value.getObject();
                int len = strokes.length;
                for (int j = 0; j < len; j++) {
                    serializer.setAttribute(48, new StrokesValue(strokes[j]));
                }
            } else {
                serializer.setAttribute(key, value);
            }
        }
        size = e.getChildCount();
        for (int i = 0; i < size; i++) {
            writeElement(e.getChild(i));
        }
        
        serializer.endTag(name);
    }

    /**
     * Called right after a stroke-group start tag. Collects each following attribute-48 value into
     * one Strokes array stored under 65537 on strokesGp, and returns the first event that is not
     * an attribute. Any other attribute name throws RuntimeException; with no attributes nothing
     * is stored.
     */
    private int readStrokes(Element strokesGp) {

        int eventType = parser.next();

        ArrayList strokesArray = new ArrayList();

        while (eventType == 5) {
            int name = parser.getName();

            if (name == 48) {
                strokesArray.add((Strokes)parser.getValue().getObject());
            } else {
                throw new RuntimeException("error data");
            }
            eventType = parser.next();

        }
        if (strokesArray.size() > 0) {
            Strokes[] strokes = new Strokes[strokesArray.size()];
            strokesGp.setValue(65537, new ObjectValue(strokesArray.toArray(strokes)));
        }

        return eventType;
    }

}
