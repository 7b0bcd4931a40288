package com.calsalia.sme.idv.uat

import android.content.res.Resources

/**
 * Keeps the Resources that the first activity stores, for code that has no Context of its own
 * (KeyStoreClientFactory opens the raw keystore through it).
 */
object ResourceHolder {
  @Volatile private var resources: Resources? = null

  @JvmStatic fun get(): Resources? = resources

  @JvmStatic
  fun set(resources: Resources) {
    this.resources = resources
  }
}
