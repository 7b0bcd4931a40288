package com.calsalia.sme.idv.uat

import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.modules.network.OkHttpClientProvider
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader

import hienvt.LauncherApplication
import hienvt.NativeLibrary
import hienvt.StringDecoder

/**
 * Sets up the React Native host, loads native code, and installs the OkHttp client factory that
 * React Native networking will use. The companion's init block runs NativeLibrary.ensureInit when
 * the class is initialized, before onCreate. onCreate then initializes SoLoader and installs a
 * client factory.
 */
class MainApplication : LauncherApplication(), ReactApplication {
  /**
   * When true, network clients come from KeyStoreClientFactory; otherwise they come from
   * TrustAllClientFactory.
   */
  private val useKeyStoreClient = true
  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
              // Packages that cannot be autolinked yet can be added manually here
            }

        override fun getJSMainModuleName(): String = StringDecoder.decode(18798)

        // Developer support is off, so the JavaScript bundle is not loaded from a development
        // server.
        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = false
        override val isHermesEnabled: Boolean = true
      }

  /**
   * Obtained on each access from DefaultReactHost, built on reactNativeHost.
   */
  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    SoLoader.init(this, OpenSourceMergedSoMapping)
    if (useKeyStoreClient) {
      // Must run before React Native networking asks OkHttpClientProvider for its first client,
      // because the provider builds clients from the factory installed here.
      OkHttpClientProvider.setOkHttpClientFactory(KeyStoreClientFactory())
    } else {
      OkHttpClientProvider.setOkHttpClientFactory(TrustAllClientFactory())
    }
  }

  private companion object {
    init {
      NativeLibrary.ensureInit()
    }
  }
}
