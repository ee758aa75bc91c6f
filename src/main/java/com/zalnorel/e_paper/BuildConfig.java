package com.zalnorel.e_paper;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zalnorel.e_paper.esandhya";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dainikSandhyaFlavor";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.1.1";
  // Fields from product flavor: dainikSandhyaFlavor
  public static final boolean showAds = true;
  public static final String MainUrl = "http://www.news-portal.example//";
}
