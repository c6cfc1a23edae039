package com.briledor.android.tablet.launcher;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.briledor.android.tablet.launcher";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "briledor";
    public static final int VERSION_CODE = 128;
    public static final String VERSION_NAME = "1.2.8";
    public static final int DEFAULT_COLUMNS_NUMBER = 5;
}
