package hema.store;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "hema.store";
  public static final String BUILD_TYPE = "release";
  public static final String OAK = "YOUR_OAK";
  public static final int VERSION_CODE = 105;
  public static final String VERSION_NAME = "1.0.5";
  public static final String UTSVersion = "41423041434637";
}
