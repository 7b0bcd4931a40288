/*
 * Creates and destroys trusted engines: virtual machines in the secure processor that run the
 * functions of a program.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

public interface ITrustedEngineModule extends ITrustedModule {
    ITrustedEngine createEngine(Context context, String type, String file) throws TrustedException;

    ITrustedEngine createEngine(Context context, String type, String file, int size) throws TrustedException;

    boolean destroyEngine(ITrustedEngine engine);

    interface ITrustedEngine {
        <T> T invoke(String function, Class returnType, Object... params) throws TrustedException;
    }
}
