package com.drabelio.android.phone.zdoc.scan;

import hienvt.StringDecoder;

public final class BuildConfig {
    public static final String APPLICATION_ID = null;
    public static final String BUILD_TYPE = null;
    public static final boolean DEBUG = false;
    public static final String FLAVOR = null;
    public static final int VERSION_CODE = 0;
    public static final String VERSION_NAME = null;

    static {
        StringDecoder.a(BuildConfig.class, 147);
    }
}
