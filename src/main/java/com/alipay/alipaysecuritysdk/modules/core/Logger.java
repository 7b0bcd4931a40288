/*
 * Sends log lines to a LogService fetched once from ServiceManager when the class loads. Every
 * method forwards its arguments unchanged to either logService.i or logService.e.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.alipaysecuritysdk.api.legacy.service.LogService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;

import hienvt.StringDecoder;

public final class Logger {
    public interface Listener {
    }

    /**
     * Set only in the static block; if the lookup returns null, each log call throws
     * NullPointerException.
     */
    private static final LogService logService;
    public static Listener listener = null;

    public static void logInfo(String tag, String msg) {
        logService.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        logService.e(tag, msg);
    }

    public static void logErrorWithException(String tag, String msg, Throwable throwable) {
        logService.e(tag, msg, throwable);
    }

    /**
     * Behaves exactly like logError.
     */
    public static void logErrorQuiet(String tag, String msg) {
        logService.e(tag, msg);
    }

    public static void logException(String tag, Throwable throwable) {
        logService.e(tag, throwable);
    }

    public static void logExceptionWithMessage(String tag, String msg, Throwable throwable) {
        logService.e(tag, msg, throwable);
    }

    public static void logThrowable(String tag, Throwable throwable) {
        logService.e(tag, throwable);
    }

    static {
        // Runs once at class load, before any logging method can be called.
        logService = (LogService) ServiceManager.getService(StringDecoder.decode(16191), ServiceManager.TYPE_SERVICE_LOG);
    }
}
