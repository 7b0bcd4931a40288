/*
 * Stand-in for react-native-screens (an npm package): a container of screens, here a type only.
 */
package com.swmansion.rnscreens;

public class ScreenContainer {
}
