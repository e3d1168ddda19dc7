package com.elnovex.eink.style;

/**
 * A character style that changes only how things look, not their size.
 */
public interface UpdateAppearance {
}
