/*
 * Stand-in for the react-native-get-random-values module (an npm package): JavaScript asks it for
 * random bytes, which it gives from SecureRandom as base64.
 */
package org.linusu;

import android.util.Base64;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.security.SecureRandom;

public class RNGetRandomValuesModule implements NativeModule {
    private final SecureRandom random = new SecureRandom();

    public RNGetRandomValuesModule(ReactApplicationContext reactContext) {
    }

    @Override
    public String getName() {
        return "RNGetRandomValues";
    }

    public String getRandomBase64(int byteLength) {
        byte[] bytes = new byte[byteLength];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
