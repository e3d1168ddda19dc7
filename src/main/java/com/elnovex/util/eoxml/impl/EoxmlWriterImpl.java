/*
 * Writes an archive through a FilterWriter over a CrcFileOutputStream and collects metadata in a
 * map. Both dates start at construction time, and the setters update the map. close serializes the
 * map as document.xml and only then closes the underlying writer. Metadata must therefore be set
 * before close, because later changes are not written.
 */
package com.elnovex.util.eoxml.impl;

import com.elnovex.util.eoxml.EoxmlUtils;
import com.elnovex.util.eoxml.EoxmlWriter;
import com.elnovex.util.zip.impl.CrcFileOutputStream;
import com.elnovex.util.zip.impl.FilterWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EoxmlWriterImpl extends FilterWriter implements EoxmlWriter {

    /**
     * Values are strings; dates are stored as formatted by EoxmlUtils.toString.
     */
    protected Map properties = new HashMap();

    /**
     * Used only by getNameSpace. close builds its namespace with "DocumentInfo" instead.
     */
    private String nameSpaceName = "Config";
    
    private String nameSpaceVersion = "1.0";

    private final String appName;

    public EoxmlWriterImpl(File file, String appName)
            throws FileNotFoundException {
        super(new CrcFileOutputStream(file));
        this.appName = appName;
        // One Date instance is used, so the created and modified dates start out equal.
        Date date = new Date();
        properties.put("DateCreated", EoxmlUtils.toString(date));
        properties.put("DateModified", EoxmlUtils.toString(date));
    }

    public EoxmlWriterImpl(String fileName, String appName)
            throws FileNotFoundException {
        this(new File(fileName), appName);
    }

    @Override
    public void close() throws IOException {
        // The namespace is built from appName, "DocumentInfo" and the current nameSpaceVersion, so
        // setNameSpaceVersion must come before close.
        properties.put("DocumentProperties",
                EoxmlUtils.getNameSpace(appName, "DocumentInfo", nameSpaceVersion));
        // The metadata entry has to be written before super.close so that it is stored in the
        // archive before the underlying writer closes.
        writeEntry("document.xml",
                EoxmlUtils.toXml("DocumentProperties", properties));
        super.close();
    }

    @Override
    public final void setTitle(String title) {
        putProperty("Title", title);
    }

    @Override
    public final void setAuthor(String name) {
        putProperty("Author", name);
    }

    @Override
    public final void setNameSpaceVersion(String version) {
        nameSpaceVersion = version;
    }

    @Override
    public final void setNameSpaceName(String name) {
        nameSpaceName = name;
    }

    @Override
    public final void setDateCreated(Date date) {
        // A null date is ignored and leaves both dates unchanged.
        if (date != null) {
            putProperty("DateCreated", EoxmlUtils.toString(date));
            Date dateModified = null;
            String s = (String) properties.get("DateModified");
            if (s != null) {
                dateModified = EoxmlUtils.toDate(s);
            }
            // The modified date is raised to the created date when it is missing or earlier. For
            // example, created 10:00 and modified 09:00 gives modified 10:00. If the stored string
            // does not convert to a Date, the modified date is left as it is.
            if (s == null
                    || (dateModified != null && dateModified.getTime() < date.getTime())) {
                putProperty("DateModified",
                        EoxmlUtils.toString(date));
            }
        }
    }

    @Override
    public final void setDateModified(Date date) {
        // No check against the created date, so the modified date may be set earlier than the
        // created date.
        if (date != null) {
            putProperty("DateModified",
                    EoxmlUtils.toString(date));
        }
    }
    
    @Override
    public final void setAppVersion(String appVersion){
        // A null value is ignored here, whereas setTitle and setAuthor store null as given.
        if (appVersion != null) {
            properties.put("AppVersion", appVersion);
        }
    }

    @Override
    public final String getNameSpace() {
        // Built from the values at the time of the call, so namespace setters called later change
        // later results.
        return EoxmlUtils.getNameSpace(appName, nameSpaceName,
                nameSpaceVersion);
    }

    private void putProperty(String key, String value) {
        properties.put(key, value);
    }
}
