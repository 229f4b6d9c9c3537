package com.belretro;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
