/*
 * Interface the reader and writer implement; it declares no constants.
 */
package com.elnovex.util.zip.impl;

interface ZipConstants {
}
