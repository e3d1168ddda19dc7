/*
 * Declares an empty interface with no members.
 */
package com.elnovex.eink.builder.dom;

public interface Name {
}
