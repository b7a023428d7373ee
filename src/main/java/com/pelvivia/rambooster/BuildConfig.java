package com.pelvivia.rambooster;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.apeapps.rambooster2013";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ramboosterGplay";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "3.9.0";
  // Fields from product flavor: ramboosterGplay
  public static final String FLAVOR_app = "rambooster";
  public static final String FLAVOR_market = "gplay";
}
