/*
 * Reads a file of the app's assets whole; null when it can't be read.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetLoader {
    private AssetLoader() {
    }

    public static byte[] loadAsset(Context context, String name) {
        // Try-with-resources closes the stream whether reading ends normally or throws.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in chunks of up to 4096 bytes until read returns -1, so an empty asset yields
            // an empty array, not null.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
