/*
 * React Native stand-in: the framework runs JavaScript through native code, which the JVM host
 * can't load. The contract of an Application that hosts React Native.
 */
package com.facebook.react

interface ReactApplication {
  val reactNativeHost: ReactNativeHost

  val reactHost: ReactHost?
    get() = null
}
