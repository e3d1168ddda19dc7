/*
 * Lazily creates one shared instance on first request and returns it thereafter; holds no other
 * state.
 */
package com.elnovex.eink.util;

public final class TempCache {
    private static TempCache instance;

    public static TempCache getTempCache() {
        if (instance == null) {
            instance = new TempCache();
        }
        return instance;
    }
}
