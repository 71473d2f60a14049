package com.jalridor.pathfindertwo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.pathfindertwo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "1.3.2";
  public static final int debug = 0;
  public static final int features = 0;
}
