/*
 * Files of the verification screens: their working folder under the app's files.
 */
package com.alipay.zoloz.config.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class FileUtil {
    static final String WORKING_DIRECTORY = "zoloz";

    private FileUtil() {
    }

    public static Uri getWorkingDirectory(Context context) {
        return Uri.fromFile(new File(context.getFilesDir(), WORKING_DIRECTORY));
    }

    public static boolean mkdirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
