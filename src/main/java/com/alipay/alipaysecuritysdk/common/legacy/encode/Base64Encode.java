/*
 * Converts between raw bytes and base-64 text, without line breaks.
 */
package com.alipay.alipaysecuritysdk.common.legacy.encode;

import android.util.Base64;

public class Base64Encode {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
