/*
 * Type 1 yields null; any other type yields a new FullCache.
 */
package com.elnovex.cache.impl;

import com.elnovex.cache.Cache;

public class CacheFactory {
    public static Cache getInstance(int type) {
        return (type == 1) ? null : new FullCache();
    }
}
