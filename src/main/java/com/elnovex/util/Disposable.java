/*
 * Declares one no-argument dispose method that implementing classes must provide.
 */
package com.elnovex.util;

public interface Disposable  {
    void dispose();
}
