/*
 * Runtime exception carrying a detail text, a line number and an element for its message.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Element;

public class BridgeException extends RuntimeException {

    protected String detail;
    protected int line;
    protected Element element;

    @Override
    public String getMessage() {
        String string = element != null ? Integer.toString(element.getKind()) : "<Unknown Element>";
        return "Exception: " + detail + "\nline " + line + "element " + string;
    }
}
