package cn.oa.android.app;

public final class BuildConfig {
}
