/*
 * Converts container metadata between a map and a small XML document: toXml writes one child
 * element per map entry under the root, and fromXml parses those bytes back into a map. The root's
 * name space travels as a map entry keyed by the root element's name; it is written as the xmlns
 * attribute and read back from it. Dates are stored as UTC text in a fixed pattern through
 * toString and toDate.
 */
package com.elnovex.util.eoxml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The properties document (document.xml) of a container: one element per property under a root
 * element whose name space is kept under the root's own name.
 */
public final class EoxmlUtils {
    private EoxmlUtils() {
    }

    /**
     * Creates a new formatter on each call, because SimpleDateFormat keeps mutable state and
     * cannot be shared between threads.
     */
    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The UTC zone matches the literal Z in the pattern.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String toString(Date date) {
        return dateFormat().format(date);
    }

    /**
     * Null for a missing or malformed date.
     */
    public static Date toDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return dateFormat().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getNameSpace(String app, String name, String version) {
        // getNameSpace("app", "doc", "2") returns "urn:app:doc:2".
        return "urn:" + app + ":" + name + ":" + version;
    }

    public static byte[] toXml(String root, Map properties) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<");
        sb.append(root);
        Object nameSpace = properties.get(root);
        if (nameSpace != null) {
            sb.append(" xmlns=\"").append(escape(nameSpace.toString())).append('"');
        }
        sb.append(">\n");
        for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // The root's own entry has already become the xmlns attribute, and null values are
            // left out rather than written as empty elements; element order follows the map's
            // iteration order.
            if (root.equals(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            sb.append("  <").append(entry.getKey()).append('>').append(escape(entry.getValue().toString()))
                    .append("</").append(entry.getKey()).append(">\n");
        }
        sb.append("</").append(root).append(">\n");
        return sb.toString().getBytes("UTF-8");
    }

    /**
     * Puts the properties of the document into map, or into a new map when map is null.
     */
    public static Map fromXml(byte[] data, Map map) throws IOException {
        if (map == null) {
            map = new HashMap();
        }
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
        } catch (Exception e) {
            // Parser errors of any kind reach the caller as an IOException that carries the text
            // of the original exception.
            throw new IOException(e.toString());
        }
        Element root = doc.getDocumentElement();
        if (root.hasAttribute("xmlns")) {
            map.put(root.getTagName(), root.getAttribute("xmlns"));
        }
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // If an element name repeats, only its last text is kept, and an existing map
                // entry with the same name is overwritten.
                map.put(child.getNodeName(), child.getTextContent());
            }
        }
        return map;
    }

    private static String escape(String s) {
        // The ampersand is replaced first so the entities added by later replacements are not
        // escaped again: "a<b&c" becomes "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
