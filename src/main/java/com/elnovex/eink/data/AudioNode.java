/*
 * Node contract for an audio item, carrying a source string.
 */
package com.elnovex.eink.data;

public interface AudioNode extends GraphicsNode {
    String getSource();

    void setSource(String source);
}
