/*
 * Converts numbers to and from text of 32 symbols, the digits 0-9 then A-V, with each symbol
 * holding five bits and the most significant symbol first. The fixed-width encode pads to the
 * digit count of the bit width. encodeWrap writes only the digits that are needed. decode reads
 * back at most 13 characters. The byte-array variants throw NotImplementedException.
 */
package com.elnovex.util.eoxml;

import com.elnovex.util.NotImplementedException;

/**
 * A Base32 codec implementation
 */
public final class Base32 {

    /**
     * A symbol's index is its five-bit value, which lets decode map '0'-'9' to 0-9 and 'A' onward
     * to 10 onward by character arithmetic.
     */
    private static final char[] alphabet = new char[]{'0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
            'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
            'R', 'S', 'T', 'U', 'V'};

    public static String encode(int val) {
        return encode(val, 32);
    }

    public static String encode(long val) {
        return encode(val, 64);
    }

    public static String encode(long val, int bits) {
        // (bits + 4) / 5 rounds up to whole digits: 32 bits give 7 characters and 64 bits give 13,
        // filled from the right.
        char[] ret = new char[(bits + 4) / 5];
        long mask = 0x1FL;
        for (int i = ret.length - 1; i >= 0; i--) {
            ret[i] = alphabet[(int) (val & mask)];
            // The shift is arithmetic, so a negative value keeps its sign bits, but the loop runs
            // a fixed number of times and still ends.
            val = val >> 5;
        }
        return new String(ret);
    }

    public static String encodeWrap(long val) {
        StringBuilder sb = new StringBuilder(64 / 5 + 1);
        long mask = 0x1FL;
        // Zero and negative values skip the loop and produce an empty string.
        while (val > 0) {
            sb.append(alphabet[(int) (val & mask)]);
            val = val >> 5;
        }
        // Digits are appended least significant first, so reversing puts them in reading order.
        return sb.reverse().toString();
    }

    public static byte[] encode(byte[] val, int pos, int len) {
        throw new NotImplementedException();
    }

    public static long decode(String val) {
        return decode(val.toCharArray(), 0, val.length());
    }

    public static long decode(char[] val, int pos, int len) {
        long ret = 0;
        int digit;
        // at most 13 digits, most significant digit first
        int count = (len > 13) ? 13 : len;
        for (int i = 0; i < count; i++) {
            if (val[pos + i] >= 0x30 && val[pos + i] <= 0x39) {
                digit = val[pos + i] - 0x30;
            } else if (val[pos + i] >= 0x41 && val[pos + i] <= 0x5A) {
                digit = 0xa + val[pos + i] - 0x41;
            } else {
                // Any other character, lowercase letters included, counts as digit 0. For example
                // "1A" gives (1 << 5) | 10 = 42.
                digit = 0;
            }
            ret = (ret << 5) | digit;
        }
        return ret;
    }

    public static byte[] decode(byte[] val, int pos, int len) {
        throw new NotImplementedException();
    }

    private Base32() {
    }
}
