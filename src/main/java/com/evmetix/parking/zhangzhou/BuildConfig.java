package com.evmetix.parking.zhangzhou;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
