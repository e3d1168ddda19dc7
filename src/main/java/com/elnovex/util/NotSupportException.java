/*
 * An unchecked exception that adds no fields, constructors or messages.
 */
package com.elnovex.util;

public class NotSupportException extends RuntimeException {

}
