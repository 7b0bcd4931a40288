package com.calsalia.sme.idv.uat

import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

import hienvt.StringDecoder

/**
 * Hosts the React Native root component, whose name comes from StringDecoder. It records the app's
 * Resources for later use and builds the default React delegate, with the Fabric flag taken from
 * DefaultNewArchitectureEntryPoint.
 */
class MainActivity : ReactActivity() {
  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component. e.g. "MyReactNativeApp"
   */
  override fun getMainComponentName(): String = StringDecoder.decode(8253)

  override fun onCreate(savedInstanceState: Bundle?) {
    // Only the first activity to be created stores its resources; KeyStoreClientFactory later
    // reads them to open the raw keystore.
    if(ResourceHolder.get() == null) ResourceHolder.set(resources)
    // Passing null drops any saved instance state, so the activity always starts fresh after being
    // recreated.
    super.onCreate(null)
  }

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(
          this,
          mainComponentName,
          // If you opted-in for the New Architecture, we enable the Fabric Renderer.
          DefaultNewArchitectureEntryPoint.fabricEnabled)
}
