/*
 * Stand-in for the APK-scan native library, which is not part of the project. It packs what it
 * sees of the installed APK the way the native scan does: the high int holds the number of signers
 * in bits 21-30 and the APK's size in KB in bits 0-20; the low int, the mismatches, is 0.
 */
package com.alipay.alipaysecuritysdk.scan.legacy.bridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public final class ScanJNIBridge {
    private ScanJNIBridge() {
    }

    public static long doApkVerifyWork(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES);
        int signers = info.signatures == null ? 0 : info.signatures.length;
        long sizeKb = new File(context.getPackageCodePath()).length() / 1024;
        long high = ((signers & 0x3ffL) << 21) | (sizeKb & 0x1fffffL);
        return high << 32;
    }
}
