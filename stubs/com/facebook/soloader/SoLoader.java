/*
 * Stand-in for SoLoader, which unpacks and loads React Native's native libraries: here init loads
 * nothing and only records that it ran.
 */
package com.facebook.soloader;

import android.content.Context;

import com.facebook.react.soloader.OpenSourceMergedSoMapping;

public final class SoLoader {
    private static volatile boolean initialized;

    private SoLoader() {
    }

    public static void init(Context context, OpenSourceMergedSoMapping mapping) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
