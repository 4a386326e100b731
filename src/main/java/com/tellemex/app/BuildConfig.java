package com.tellemex.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.tellemex.app";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "github";

  public static final int VERSION_CODE = 119;

  public static final String VERSION_NAME = "0.7.7";

  public static final boolean IN_APP_UPDATES_ENABLED = true;
}
