package com.elnovex.eink.util.binxml;

import com.elnovex.dom.Value;

/**
 * The interface that a BinXmlSerializer supports: writes documents, tags and
 * attributes as binary XML.
 */
public interface BinXmlSerializer {
    /**
     * Calls are expected in order: startDocument, then nested tags with their attributes, then
     * endDocument.
     */
    void startDocument();

    void endDocument();

    void startTag(int name);

    void endTag(int name);

    /**
     * Writes an attribute on the tag most recently opened by startTag.
     */
    void setAttribute(int name, Value value);

    byte[] getBuffer();

    void reset();
}
