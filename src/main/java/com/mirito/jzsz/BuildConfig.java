package com.mirito.jzsz;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
}
