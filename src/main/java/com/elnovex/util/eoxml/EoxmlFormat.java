/*
 * Builds and parses space-separated name strings: an optional Base32 type, an encoded value and
 * optional text. getName(String) splits the input on single spaces and fills a Name by trying to
 * read the parts as numbers.
 */
package com.elnovex.util.eoxml;

public final class EoxmlFormat {

    public static String getName(int type, long value, String text) {
        StringBuilder sb = new StringBuilder(128);
        if (type != -1) {// -1 means no Type
            sb.append(Base32.encode(type));
            sb.append(' ');
        }
        // Unlike the type, the value part is always present.
        sb.append(Base64.encode(value, 0x30));
        if (text != null) {
            sb.append(' ').append(text);
        }
        return sb.toString();
    }

    public static String getName(EoxmlFormat.Name name) {
        return getName(name.type, name.value, name.text);
    }

    public static EoxmlFormat.Name getName(String name) {
        EoxmlFormat.Name eName = new Name();
        // Consecutive spaces produce empty parts, and trailing spaces are dropped by split.
        String[] parts = name.split(" ");
        // A single part sets type 0 and is parsed as a decimal long. Because parseLong signals
        // failure with -1, the input "-1" ends up stored as text rather than as the value.
        if (parts.length == 1) {
            eName.type = 0;
            long tmp = parseLong(name);
            if (tmp != -1L) {
                eName.value = tmp;
            } else {
                eName.text = name;
            }
        } else if (parts.length == 2) {
            // Long.getLong looks up a system property with this name and returns -1 unless that
            // property holds a number; it does not parse the part itself.
            long firstNumber = Long.getLong(parts[0], -1L);
            long secondNumber = Long.getLong(parts[1], -1L);

            if (firstNumber != -1L) {
                if (secondNumber != -1L) { // both Numbers
                    eName.type = (int) firstNumber;
                    eName.value = secondNumber;
                    eName.text = null;
                } else {
                    eName.type = -1;
                    eName.value = firstNumber;
                    eName.text = parts[1];
                }
            } else {
                // When the first part is not a number, the whole input becomes the text and the
                // value is -1.
                eName.type = -1;
                eName.value = -1L;
                eName.text = name;
            }
        } else {
            // Three or more parts are handled like two: only parts[0] and parts[1] are examined,
            // and any later parts are dropped from text.
            long firstNumber = Long.getLong(parts[0], -1L);
            long secondNumber = Long.getLong(parts[1], -1L);

            if (firstNumber != -1L) {
                if (secondNumber != -1L) { // both Numbers
                    eName.type = (int) firstNumber;
                    eName.value = secondNumber;
                    eName.text = null;
                } else {
                    eName.type = -1;
                    eName.value = firstNumber;
                    eName.text = parts[1];
                }
            } else {
                eName.type = -1;
                eName.value = -1L;
                eName.text = name;
            }
        }
        return eName;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    private EoxmlFormat() {
    }

    /**
     * Mutable holder for the three fields. A type of -1 means no type and a null text means no
     * text when the holder is formatted.
     */
    public static class Name {
        public int type;
        public long value;
        public String text;
    }

}
