package com.example.bbc.ipos;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.bbc.ipos";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.21.12.0";
  public static final int VERSION_CODE = 34;
}
