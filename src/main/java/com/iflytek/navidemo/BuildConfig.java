package com.iflytek.navidemo;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
