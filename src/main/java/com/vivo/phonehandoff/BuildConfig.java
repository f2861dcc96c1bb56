package com.vivo.phonehandoff;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vivo.phonehandoff";
  public static final String BUILD_TYPE = "release";
  // Field from build type: release
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "baseline_1.0.0.6";
  public static final int MODEL1	= 1;
  public static final int MODEL2	= 2;
  public static final int MODEL3	= 3;
  public static final int	MODEL4    = 4;
  public static final int	MODEL5    = 5;
  public static final int CUR_MODEL =	100;
  public static final int VMODEL0_1	= 1;
  public static final int VMODEL1 	= 10;
  public static final int VMODEL2	= 20;
  public static final int VMODEL3 	= 30;
  public static final int VMODEL4	= 40;
  public static final int VMODEL5	= 50;
  public static final int CUR_VMODEL = 100;
  // Field from product flavor: ratio_20_9Rom_13_0DemesticAndroid_30
  public static final String FLAVOR = "ratio_20_9Rom_13_0DemesticAndroid_30";
  public static final String FLAVOR_area = "demestic";
  public static final String FLAVOR_platform = "android_30";
  public static final String FLAVOR_ratio = "ratio_20_9";
  public static final String FLAVOR_romVersion = "rom_13_0";
}
