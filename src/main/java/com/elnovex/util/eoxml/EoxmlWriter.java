/*
 * Zip writer that also records document metadata (dates, title, author, application version) and
 * the namespace name and version used to build a namespace string.
 */
package com.elnovex.util.eoxml;

import com.elnovex.util.zip.ZipWriter;

import java.util.Date;

public interface EoxmlWriter extends ZipWriter {
    
    void setDateCreated(Date date);

    void setDateModified(Date date);

    void setTitle(String title);

    void setAuthor(String name);

    void setNameSpaceVersion(String version);

    String getNameSpace();

    void setNameSpaceName(String name);
    
    void setAppVersion(String appVersion);
}
