/*
 * Empty marker interface that declares no methods.
 */
package com.elnovex.eink.data;

public interface GraphicsNodeChangeSource {
}
