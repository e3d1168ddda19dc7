package com.elnovex.eink.util;

public final class BuildConfig {
}
