/*
 * React Native stand-in: the host of the new architecture, here a type only.
 */
package com.facebook.react;

public interface ReactHost {
}
