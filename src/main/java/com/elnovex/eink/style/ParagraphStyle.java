package com.elnovex.eink.style;

/**
 * A style of a whole paragraph; it is not applied to a paint.
 */
public interface ParagraphStyle extends Style {
}
