package com.elnovex.eink.style;

/**
 * Style objects are responsible for storing style information in text regions.
 * 
 * @see ForegroundColor
 */
public interface Style {

}
