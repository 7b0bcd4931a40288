/*
 * Runs miscellaneous SDK tasks: delayed and direct file uploads through the file-upload service,
 * process and path lookups, global switch reads, and event and error reporting through
 * MdapUploader. sendSerializedData builds a random tag with generateUniqueString and passes the
 * payload to uploadCustomData. uploadCustomData first records an event and then hands the data to
 * the sender held by the SdkContext singleton. Most methods catch their own exceptions and return
 * null or a fallback string instead of throwing.
 */
package com.alipay.alipaysecuritysdk.jnitools.legacy;

import android.app.ActivityManager;
import android.content.Context;

import com.alipay.alipaysecuritysdk.api.legacy.service.FileUploadService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.legacy.encode.Base64Encode;
import com.alipay.alipaysecuritysdk.modules.core.ByteUtils;
import com.alipay.alipaysecuritysdk.modules.core.EventType;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.MdapUploader;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;
import com.alipay.alipaysecuritysdk.modules.core.AppDataDirectory;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;
import com.alipay.alipaysecuritysdk.modules.core.TaskExecutor;

import hienvt.StringDecoder;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;

public class mmMisc {
    private static final int SLEEP_SECTION = 0;
    private static final String MM_STORAGE_KEY = null;

    static {
        // Runs once when the class loads, before any method here calls StringDecoder.decode.
        StringDecoder.initClass(mmMisc.class, 277);
    }

    /**
     * Schedules the upload on TaskExecutor and does not wait for it, so the caller never sees the
     * upload result or any error from it.
     */
    public static String mmDoubleCheck(final String filePath, final int delaySeconds) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // wait the requested number of seconds in 50 ms steps before uploading
                    int remaining = delaySeconds * 1000;
                    // With delaySeconds of 3 this counts down 3000 ms as 60 sleeps of 50 ms; zero
                    // or a negative delay skips the wait entirely.
                    while (remaining > 0) {
                        Thread.sleep(50L);
                        remaining -= 50;
                    }

                    // Any exception from this point on, including a failed lookup, cast or upload,
                    // is caught below and only logged.
                    String result = ((FileUploadService) ServiceManager.getService(StringDecoder.decode(8909),
                            ServiceManager.TYPE_SERVICE_FILE_UPLOAD)).uploadFiles(filePath);
                    // Reports whatever string the service returned as a file-upload event.
                    MdapUploader.reportWithMessage(EventType.UC_MM_FILE_UPLOAD, result);
                } catch (Exception e) {
                    Logger.logException(StringDecoder.decode(8910), e);
                }
            }
        });

        // Returns null straight away, before the background task has run.
        return null;
    }

    /**
     * Uploads on the calling thread and returns the service's result; on any exception it logs and
     * returns the decoded fallback string instead.
     */
    public static String uploadCustomFile(String filePath) {
        try {
            return ((FileUploadService) ServiceManager.getService(StringDecoder.decode(12308),
                    ServiceManager.TYPE_SERVICE_FILE_UPLOAD)).uploadFiles(filePath);
        } catch (Exception e) {
            Logger.logException(StringDecoder.decode(12309), e);
        }

        return StringDecoder.decode(12310);
    }

    public static String processFeature() {
        return null;
    }

    /**
     * Returns true only when the current process name equals the package name; a name that falls
     * back to the default string gives false unless the two happen to match.
     */
    public static boolean isMainProcess(Context context) {
        String mainProcessName = context.getApplicationContext().getPackageName();
        String currentProcessName = getCurrentProcessName(context);
        return mainProcessName.equals(currentProcessName);
    }

    private static String getCurrentProcessName(Context context) {
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(StringDecoder.decode(12303));
        // Scans every running process. If several entries carry this pid, the last one wins; if
        // none do, the decoded default name is kept.
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();
        String processName = StringDecoder.decode(12304);
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = iterator.next();
            if (info.pid != myPid) {
                continue;
            }

            processName = info.processName;
        }

        return processName;
    }

    /**
     * Ignores context and returns the SDK's shared data directory.
     */
    public static String getPath(Context context) {
        return AppDataDirectory.getDataDirectory();
    }

    /**
     * switchType 1 and 2 each read a different global switch; any other value returns null without
     * touching GlobalConfig.
     */
    public static String getFatalSwitch(Context context, int switchType) {
        if (switchType == 1) {
            return GlobalConfig.getGlobalSwitch(StringDecoder.decode(12305));
        }

        if (switchType == 2) {
            return GlobalConfig.getGlobalSwitch(StringDecoder.decode(12306));
        }

        return null;
    }

    /**
     * A null message is dropped and never reported.
     */
    public static void burnedPoint(String message) {
        if (message == null) {
            return;
        }

        MdapUploader.reportWithMessage(EventType.UC_MM_ERROR, message);
    }

    /**
     * A null tag or message is replaced by the same decoded fallback; errorCode is sent as its
     * decimal string, for example -5 becomes "-5", together with an empty extra map.
     */
    public static void recordError(String errorTag, String errorMessage, int errorCode) {
        String fallback = StringDecoder.decode(12307);
        MdapUploader.reportColorInfo(errorTag == null ? fallback : errorTag,
                errorMessage == null ? fallback : errorMessage, String.valueOf(errorCode), new HashMap());
    }

    /**
     * Returns null when data is null or when the random tag or the send throws; otherwise returns
     * what the sender returned.
     */
    public static String sendSerializedData(final Context context, String data) {
        if (data == null) {
            return null;
        }

        try {
            // The tag is Base64 of 32 random bytes plus 8 time bytes; the fixed values 40200 and 2
            // travel as the response code and subtype.
            data = uploadCustomData(data, generateUniqueString(32), 40200, 2);
            return data;
        } catch (Exception e) {
        }

        return null;
    }

    public static String uploadCustomData(String payloadData, String payloadTag, int responseCode, int subType) {
        // Only the reported copy of the tag passes through nullToDefault; the sender below
        // receives payloadTag unchanged, even when it is null.
        String reportedTag = StringUtils.nullToDefault(payloadTag);
        String responseCodeStr = String.valueOf(responseCode);
        String subTypeStr = String.valueOf(subType);
        // The timer-detect event is recorded before the send, so it is logged even if the send
        // fails.
        MdapUploader.reportDynamicTimerDetect(subTypeStr, responseCodeStr, reportedTag);
        Context context = SdkContext.getInstance().context;
        return SdkContext.getInstance().sender.send(context, payloadData, payloadTag, responseCodeStr, subTypeStr);
    }

    /**
     * Returns null for a length of zero or less, and also when SecureRandom throws.
     */
    private static byte[] generateRandomSequence(int length) {
        if (length <= 0) {
            return null;
        }

        try {
            byte[] bytes = new byte[length];
            // Each call creates a new SecureRandom and fills the whole array.
            new SecureRandom().nextBytes(bytes);
            return bytes;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Returns null when the random bytes are missing or anything throws, so callers must handle a
     * null tag.
     */
    private static String generateUniqueString(int length) {
        try {
            byte[] randomBytes = generateRandomSequence(length);
            if (ByteUtils.isEmpty(randomBytes)) {
                return null;
            }

            long currentTimeMillis = System.currentTimeMillis();
            // big-endian encoding of the current time
            byte[] timeBytes = new byte[8];
            for (int index = 0; index < 8; index++) {
                // Index 0 uses shift 56 and takes the highest byte of the time; index 7 uses shift
                // 0 and takes the lowest.
                int shift = 64 - (index + 1) * 8;
                timeBytes[index] = (byte) (int) (currentTimeMillis >> shift & 0xffL);
            }

            if (ByteUtils.isEmpty(timeBytes)) {
                return null;
            }

            // With length 32 the combined array is 40 bytes: the random bytes first, then the 8
            // time bytes.
            byte[] combined = new byte[randomBytes.length + 8];
            System.arraycopy(randomBytes, 0, combined, 0, randomBytes.length);
            System.arraycopy(timeBytes, 0, combined, randomBytes.length, 8);
            return Base64Encode.encode(combined);
        } catch (Exception e) {
        }

        return null;
    }
}
