package com.elnovex.eink.style;

/**
 * A character style that may change the size or place of what is drawn.
 */
public interface MetricAffectingAttribute extends CharacterStyle {
}
