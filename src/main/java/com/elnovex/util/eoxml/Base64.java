package com.elnovex.util.eoxml;

/**
 * Fixed-width Base64 digits of a number, most significant first.
 */
public final class Base64 {
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    private Base64() {
    }

    /**
     * Writes (bits + 5) / 6 digits; 48 bits give 8.
     */
    public static String encode(long val, int bits) {
        char[] ret = new char[(bits + 5) / 6];
        for (int i = ret.length - 1; i >= 0; i--) {
            ret[i] = alphabet[(int) (val & 0x3F)];
            val = val >> 6;
        }
        return new String(ret);
    }
}
