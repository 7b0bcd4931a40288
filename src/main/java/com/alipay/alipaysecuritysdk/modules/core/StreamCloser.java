/*
 * Closes a stream, ignoring null and a failing close.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.io.Closeable;
import java.io.IOException;

public final class StreamCloser {
    private StreamCloser() {
    }

    public static void close(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
