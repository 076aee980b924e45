package bsnl.bsnl_teevra;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "bsnl.bsnl_teevra";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 29030200;
  public static final String VERSION_NAME = "3.2.0";
}
