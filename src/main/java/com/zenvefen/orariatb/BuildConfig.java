package com.zenvefen.orariatb;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
