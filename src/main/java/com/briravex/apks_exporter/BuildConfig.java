package com.briravex.apks_exporter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.briravex.apks_exporter";
  public static final String BUILD_TYPE = "release";
  public static final String TAG = "APKsExporter";
  public static final String versionCode = "200001004";
  public static final String  versionName = "2.1.4";
  public static final int VERSION_CODE = 200001004;
  public static final String VERSION_NAME = "2.1.4";
}
