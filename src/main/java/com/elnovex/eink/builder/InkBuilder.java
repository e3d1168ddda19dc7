/*
 * Contract for converting a RootGraphicsNode tree to and from an entry-based ink container: write
 * serializes root into out, and read fills the supplied root from in.
 */
package com.elnovex.eink.builder;

import com.elnovex.eink.data.RootGraphicsNode;

import java.io.IOException;
import java.util.zip.DataFormatException;

import org.xml.sax.SAXException;

public interface InkBuilder {
    
    // ===========================================================
    // Interfaces
    // ===========================================================
    
    public void write(RootGraphicsNode root, InkOutputStream out) throws IOException;
    
    public void read(InkInputStream in, RootGraphicsNode root)
            throws IOException, DataFormatException, SAXException;

}
