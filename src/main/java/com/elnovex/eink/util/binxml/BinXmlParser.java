package com.elnovex.eink.util.binxml;

import com.elnovex.dom.Value;

/**
 * A binary XML parser, reads binary XML data and parses out all the tags and
 * attributes.
 */
public interface BinXmlParser {
    /**
     * Sets the input data that the parser will read from.
     * 
     * @param data
     *            the input.
     */
    void setInput(byte[] data);

    /**
     * Return the type of the current event.
     * 
     * @return Returns the type of the current event.
     */
    int getEventType();

    /**
     * Get the next parsing event.
     * 
     * @return Returns the type of the next event.
     */
    int next();

    /**
     * Return the name of the current event.
     * 
     * @return Returns the name id of the current tag.
     */
    int getName();

    /**
     * Return the value at the current position.
     * 
     * @return Returns the current value.
     */
    Value getValue();

    /**
     * Resets the parser.
     */
    void reset();
}
