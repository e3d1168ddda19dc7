/*
 * Joins the elements of an array into text, with the separator between neighbours and none at
 * either end; a null array gives "null" and an empty one gives "".
 */
package com.elnovex.util;

public final class Convert {
    private Convert() {
    }

    public static String toString(float[] values, String separator) {
        if (values == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // {1.5f, 2f} with ", " gives "1.5, 2.0".
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public static String toString(byte[] values, String separator) {
        if (values == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Bytes print as signed decimals, so 0xFF prints as -1.
            sb.append(values[i]);
        }
        return sb.toString();
    }
}
