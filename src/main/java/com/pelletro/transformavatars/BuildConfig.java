package com.pelletro.transformavatars;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pelletro.transformavatars";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "TT";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "V1.0.3";
}
