/*
 * Runs a native APK verification on a background thread and uploads its packed result as an event,
 * unless a global switch value turns it off, in which case a fixed event is uploaded instead. The
 * static block registers the class with StringDecoder before any decode call.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.scan.legacy.bridge.ScanJNIBridge;
import hienvt.StringDecoder;

public final class ApkVerifier {
    /**
     * Set only after a successful verification and upload, so a run that fails lets later calls
     * try again.
     */
    private static boolean apkVerified = false;

    /** True while a background verification is queued or running; guarded by ApkVerifier.class. */
    private static boolean apkVerifying = false;

    static {
        StringDecoder.register(ApkVerifier.class, 702);
    }

    public static void verifyApk() {
        String globalSwitch = GlobalConfig.getGlobalSwitch(StringDecoder.decode(18693));
        if (StringDecoder.decode(18694).equals(globalSwitch)) {
            MdapUploader.reportUseCase(EventType.UC_RDS_APK_VERIFY, StringDecoder.decode(18697), StringDecoder.decode(18695), StringDecoder.decode(18696));
        } else {
            synchronized (ApkVerifier.class) {
                if (apkVerified || apkVerifying) {
                    return;
                }
                apkVerifying = true;
            }
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        long doApkVerifyWork = ScanJNIBridge.doApkVerifyWork(SdkContext.getInstance().context);
                        // The 64-bit result packs two ints, each holding a 21-bit value in bits
                        // 0–20 and a 10-bit value in bits 21–30; e.g. a high int of 0x00600005
                        // yields 5 and 3.
                        int i = (int) (doApkVerifyWork >> 32);
                        int i2 = (int) doApkVerifyWork;
                        EventType eventType = EventType.UC_RDS_APK_VERIFY;
                        String[] strArr = new String[3];
                        strArr[0] = String.valueOf(i & 2097151);
                        strArr[1] = String.valueOf(i2 & 2097151);
                        // The two 10-bit fields are joined by a decoded separator to form the
                        // third value.
                        strArr[2] = ((i >> 21) & 1023) + StringDecoder.decode(19779) + ((i2 >> 21) & 1023);
                        MdapUploader.reportUseCase(eventType, strArr);
                        synchronized (ApkVerifier.class) {
                            apkVerified = true;
                        }
                    } catch (Throwable th) {
                        Logger.logException(StringDecoder.decode(19780), th);
                        MdapUploader.reportUseCase(EventType.UC_RDS_APK_VERIFY, StringDecoder.decode(19783), StringDecoder.decode(19781), StringDecoder.decode(19782));
                    } finally {
                        synchronized (ApkVerifier.class) {
                            apkVerifying = false;
                        }
                    }
                }
            });
        }
    }
}
