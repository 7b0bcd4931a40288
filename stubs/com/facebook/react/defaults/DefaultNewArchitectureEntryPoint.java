/*
 * React Native stand-in: the new-architecture switches, off as nothing loads them.
 */
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
    public static boolean fabricEnabled = false;

    private DefaultNewArchitectureEntryPoint() {
    }
}
