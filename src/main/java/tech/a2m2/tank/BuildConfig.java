package tech.a2m2.tank;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tech.a2m2.tank";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.1.7";
  public static final int VERSION_CODE = 317;
  public static final boolean LOG_DEBUG = false;
}
