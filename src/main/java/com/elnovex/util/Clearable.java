package com.elnovex.util;

/**
 * Declares no methods; implementing types are only marked by it.
 */
public interface Clearable {
}
