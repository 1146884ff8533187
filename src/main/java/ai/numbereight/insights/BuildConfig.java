package ai.numbereight.insights;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "ai.numbereight.insights";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.2.1";
  public static final int VERSION_CODE = 2021;
  public static final long BUILD_TIME = 1620385582881L;
}
