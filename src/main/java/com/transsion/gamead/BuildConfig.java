package com.transsion.gamead;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.transsion.gamead";
    public static final String BUILD_TYPE = "publishRelease";

    public static final boolean LOGGABLE = false;
    public static final int SDK_MODE = 3;
    public static final String SDK_VERSION_NAME = "6.9.0.0";
}
