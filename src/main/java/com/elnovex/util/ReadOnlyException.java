package com.elnovex.util;

/**
 * The exception that is thrown when objects that cannot be modified are modified.
 * 
 * <p>
 * ReadOnlyException is thrown when you try to modify a read only object.
 * </p>
 * 
 */
public class ReadOnlyException extends RuntimeException {

}
