package com.zalsatix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalsatix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "srdsrtx";
  public static final int VERSION_CODE = 10001;
  public static final String VERSION_NAME = "1.0.0";
  public static final String PRIVACY_URL = "https://privacy.example/hybrid/scr/xiaolaohushengridaojishi_yinsi.html";
}
