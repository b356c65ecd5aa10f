package com.welbebex.fscharge;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welbebex.fscharge";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fs";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "5.1.4";

  public static final String HTTP_BASE = "https://www.charge-operator.example/cpos/";
  public static final String HTTP_YSZC="https://www.charge-operator.example/cpos/privacy-policy-ylys.html";
  public static final String HTTP_YHXY="https://www.charge-operator.example/cpos/privacy-policy-yl.html";

  public static final String WX_ID = "WX_APP_ID";
  public static final String SOC_ID="SOC_APP_ID";
  public static final String BAIDUYUYIN_ID="BAIDU_SPEECH_APP_ID";
  public static final Integer show = R.drawable.fs_login;
  public static final Integer appicon = R.drawable.appyl;
}
