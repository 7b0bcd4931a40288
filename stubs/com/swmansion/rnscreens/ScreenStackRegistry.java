/*
 * Stand-in for react-native-screens (an npm package): the listener type of screen transitions.
 */
package com.swmansion.rnscreens;

public final class ScreenStackRegistry {
    private ScreenStackRegistry() {
    }

    public interface TransitionListener {
    }
}
