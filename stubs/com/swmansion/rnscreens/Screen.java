/*
 * Stand-in for react-native-screens (an npm package): a screen, here a type only.
 */
package com.swmansion.rnscreens;

public class Screen {
}
