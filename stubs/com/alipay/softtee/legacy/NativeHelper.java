/*
 * Stand-in for the software TEE's native library, which is not part of the project: it starts.
 */
package com.alipay.softtee.legacy;

import android.content.Context;

public final class NativeHelper {
    private NativeHelper() {
    }

    public static int init(Context context) {
        return 0;
    }
}
