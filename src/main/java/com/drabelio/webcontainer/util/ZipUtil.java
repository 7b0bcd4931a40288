/*
 * Unpacks the offline web bundle, from an asset or a raw resource, into a folder.
 */
package com.drabelio.webcontainer.util;

import android.content.Context;

import com.drabelio.webcontainer.H5Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil {
    private static final String TAG = "ZipUtil";

    private ZipUtil() {
    }

    /**
     * Opens the asset and unpacks it; a missing asset or any I/O error is logged and gives false.
     */
    public static boolean assetPathUnzip(Context context, String assetPath, String targetDir) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return unzip(in, targetDir);
        } catch (IOException e) {
            H5Log.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * Also catches runtime exceptions, so an unknown resource id (Resources.NotFoundException)
     * gives false instead of throwing.
     */
    public static boolean unzip(Context context, int resId, String targetDir) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return unzip(in, targetDir);
        } catch (IOException | RuntimeException e) {
            H5Log.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * Returns true only after every entry is written; an I/O error stops at that entry and leaves
     * the files already written in place.
     */
    private static boolean unzip(InputStream in, String targetDir) throws IOException {
        File target = new File(targetDir);
        try (ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Entry names resolve under targetDir; for example, "js/app.js" lands in
                // targetDir/js/app.js.
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for each file because a zip need not list its folders as
                // entries of their own. The result of mkdirs is not checked, so a folder that
                // can't be made shows up as the FileOutputStream failing.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, which ends this copy loop;
                    // the next getNextEntry then moves on.
                    for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        return true;
    }
}
