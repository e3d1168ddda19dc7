/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.elnovex.eink.util;

public class ListIteratorHelper {
}
