package com.elnovex.eink.util.binxml.hand;

import com.elnovex.dom.Value;
import com.elnovex.eink.util.binxml.BinXmlSerializer;

/**
 * Every call is ignored and getBuffer always returns null, so callers get no output bytes whatever
 * tags and attributes they write.
 */
public class H4Serializer implements BinXmlSerializer {
    public final void reset() {
    }
    @Override
    
    /**
     * Performs at the start of a document. 
     */
    public final void startDocument() {    	
    }
    /**
     * Performs at the end of a document.
     */
    public final void endDocument() {    	
    }

    /**
     * Marks the beginning of a tag.
     */
    public final void startTag(final int name) {
    }

    /**
     * Marks the end of a tag
     */
    public final void endTag(final int name) {   

    }

    /**
     * Writes a <code>name</code>-<code>value</code> pair attribute for the
     * current opening tag.
     * 
     * @param name
     *            the name id
     * @param value
     *            the value of the attribute
     */
    public final void setAttribute(final int name, Value value) {
    }

    public final byte[] getBuffer() {
    	return null;
    }

    public H4Serializer() {
    }
    
    /**
     * No native handle is held, so finalize only defers to Object.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
