package com.elnovex.eink.util.binxml.hand;

import android.content.Context;

import com.elnovex.utils.latest.Library;

/**
 * Makes the native binary-XML parsers and serializers ready before a view first uses them.
 */
public final class HandLibrary {
    private HandLibrary() {
    }

    public static void install(Context context) {
        Library.load("HandParser.5");
        Library.load("HandParser.8");
    }
}
