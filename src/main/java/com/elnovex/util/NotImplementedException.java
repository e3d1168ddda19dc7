/*
 * Unchecked exception with no message or cause of its own.
 */
package com.elnovex.util;

public class NotImplementedException extends RuntimeException {
}
