package com.elnovex.eink.util.binxml.hand;

import com.elnovex.dom.Value;
import com.elnovex.eink.util.binxml.BinXmlParser;

/**
 * This parser never reads its input. setInput and reset do nothing, next, getEventType and getName
 * always return 0, and getValue always returns null.
 */
public class H3XmlParser implements BinXmlParser {
    /**
     * get the event type of the current element
     * 
     * @return the event type value
     * @see BinXmlParser
     */
    public final int getEventType() {
    	return 0;
    }

    /**
     * Get the next event from the parser. 
     * 
     * @return the next event.
     */
    public final int next() {
    	return 0;
    }

    /**
     * get the tag name of the current element
     * 
     * @return the integer tag name
     */
    public final int getName() {
    	return 0;
    }

    /**
     * get the value for the current element.
     * 
     * @return the current value
     */
    public final Value getValue() {
    	return null;
    }

    /**
     * Resets the parser.
     */
    public final void reset() {
    	
    }

    public H3XmlParser() {
    }
    
    /**
     * @param in is input binary data.
     */
    public final void setInput(byte in[]) {
    }
    
    /**
     * No native handle is held, so finalize only defers to Object.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
