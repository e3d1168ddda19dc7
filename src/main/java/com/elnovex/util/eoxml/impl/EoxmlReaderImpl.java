/*
 * Reads an archive through FilterReader and loads document properties lazily from its document.xml
 * entry on the first getProperties call. The date getters parse the stored strings through
 * EoxmlUtils.toDate. If loading fails, they return null.
 */
package com.elnovex.util.eoxml.impl;

import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlUtils;
import com.elnovex.util.zip.impl.FilterReader;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

public class EoxmlReaderImpl extends FilterReader implements EoxmlReader {

    private Map properties;

    public EoxmlReaderImpl(String fileName) throws IOException {
        super(fileName);
    }

    public EoxmlReaderImpl(File file) throws IOException {
        super(file);
    }

    @Override
    public final Date getDateCreated() {
        // Calling getProperties first makes sure the lazy load has run before the field is read
        // directly.
        return getProperties() != null ? EoxmlUtils.toDate((String) properties
                .get("DateCreated")) : null;
    }

    @Override
    public final Date getDateModified() {
        return getProperties() != null ? EoxmlUtils.toDate((String) properties
                .get("DateModified")) : null;
    }

    @Override
    public final Map getProperties() {
        // On IOException the stack trace is printed and the field stays null, so every later call
        // tries the load again.
        if (properties == null) {
            try {
                // The field passed in is still null at this point.
                properties = EoxmlUtils.fromXml(
                        readEntry("document.xml"), properties);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }
}
