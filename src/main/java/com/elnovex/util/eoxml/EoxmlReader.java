/*
 * Zip reader that also exposes the document's creation and modification dates and its property
 * map.
 */
package com.elnovex.util.eoxml;

import com.elnovex.util.zip.ZipReader;

import java.util.Date;
import java.util.Map;

public interface EoxmlReader extends ZipReader {

    Date getDateCreated();

    Date getDateModified();

    Map getProperties();
}
