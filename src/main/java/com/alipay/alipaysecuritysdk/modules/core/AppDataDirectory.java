/*
 * Resolves a directory under the app's files directory, creating it if needed, and returns its
 * path. It returns a decoded fallback when SdkContext has no context or the directory still
 * doesn't exist.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import java.io.File;

import hienvt.StringDecoder;

public final class AppDataDirectory
{
    public static String getDataDirectory()
    {
        Context context = SdkContext.getInstance().context;
        String fallback = StringDecoder.decode(15912);
        if (context == null)
          return fallback;
        String path = context.getApplicationContext().getFilesDir() + StringDecoder.decode(15913) + StringDecoder.decode(15914);
        File directory = new File(path);
        if (!directory.exists())
          directory.mkdirs();
        // The result of mkdirs is ignored; this second existence check alone decides between path
        // and fallback, so a failed create gives the fallback.
        File createdDirectory = new File(path);
        if (createdDirectory.exists())
          return path;
        return fallback;
    }
}
