package com.syritro.navi;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
