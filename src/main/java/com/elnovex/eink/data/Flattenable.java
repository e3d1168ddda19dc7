package com.elnovex.eink.data;

/**
 * A container that can list its leaves.
 */
public interface Flattenable {
    NodeSequence flatten();

    NodeSequence flattenOfClass(Class clazz);
}
