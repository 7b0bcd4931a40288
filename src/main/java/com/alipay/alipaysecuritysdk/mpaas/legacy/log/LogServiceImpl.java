/*
 * Sends messages to Android logcat. Each message is cut at a decoded separator and then into
 * pieces of at most 10000 characters, and each piece is formatted together with the caller's file,
 * line and method. The public methods map to level codes (0 info, 1 debug, 2 warn, 3 error) and
 * hand them to out. The Throwable variants log one line per stack frame.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.log;

import android.util.Log;

import com.alipay.alipaysecuritysdk.api.legacy.service.LogService;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class LogServiceImpl implements LogService {
    public static final int LEVEL_LOG_DEBUG = 0;
    public static final int LEVEL_LOG_ERROR = 0;
    public static final int LEVEL_LOG_INFO = 0;
    public static final int LEVEL_LOG_WARN = 0;
    private static final int MAX_LOG_SIZE = 0;

    static {
        // Runs when the class loads, before any StringDecoder.decode call made by this class's
        // methods.
        StringDecoder.initClass(LogServiceImpl.class, 346);
    }

    /**
     * Walks the stack from the outermost frame inward. It stops at the first frame i whose inner
     * neighbour i-1 has a lower-cased class name containing the decoded text, and reports frame i,
     * the caller of that class. If no frame matches it returns an empty string. Index 0, this
     * method's own frame, is only ever checked as a neighbour.
     */
    private static String getFileLineMethod() {
        StackTraceElement[] traceElements = new Exception().getStackTrace();
        int stackLength = traceElements.length;
        StringBuilder stringBuilder = new StringBuilder();
        int i = stackLength - 1;
        while (true) {
            if (i <= 0) {
                break;
            } else if (traceElements[i + -1].getClassName().toLowerCase().contains(StringDecoder.decode(23034))) {
                stringBuilder.append(StringDecoder.decode(23035));
                stringBuilder.append(traceElements[i].getFileName());
                stringBuilder.append(StringDecoder.decode(23036));
                stringBuilder.append(traceElements[i].getLineNumber());
                stringBuilder.append(StringDecoder.decode(23037));
                stringBuilder.append(traceElements[i].getMethodName());
                break;
            } else {
                i--;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Level codes outside 0 to 3 are logged at debug. A null message or a false isDebugLog logs
     * nothing, although every caller here passes true.
     */
    private static void out(int logLevel, String tag, String message, boolean isDebugLog) {
        if (message != null && isDebugLog) {
            String[] msList = message.split(StringDecoder.decode(23038));
            int length = msList.length;
            int i = 0;
            while (true) {
                int i2 = i;
                if (i2 < length) {
                    // Example: a 25000-character piece is logged as three lines of 10000, 10000
                    // and 5000 characters.
                    for (String segString : split(msList[i2], 10000)) {
                        if (logLevel == 0) {
                            // The stack walk runs again for every piece, so every line carries the
                            // caller location.
                            Log.i(tag, String.format(StringDecoder.decode(23039), getFileLineMethod(), segString));
                        } else if (logLevel == 1) {
                            Log.d(tag, String.format(StringDecoder.decode(23039), getFileLineMethod(), segString));
                        } else if (logLevel == 2) {
                            Log.w(tag, String.format(StringDecoder.decode(23039), getFileLineMethod(), segString));
                        } else if (logLevel != 3) {
                            Log.d(tag, String.format(StringDecoder.decode(23039), getFileLineMethod(), segString));
                        } else {
                            Log.e(tag, String.format(StringDecoder.decode(23039), getFileLineMethod(), segString));
                        }
                    }
                    i = i2 + 1;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * A message shorter than segmentSize comes back whole, including an empty one. A message of
     * exactly segmentSize goes through the loop and also yields a single segment. segmentSize must
     * be positive, or count never reaches the end.
     */
    private static List<String> split(String message, int segmentSize) {
        List<String> segmentList = new ArrayList<>();
        int len = message.length();
        if (len < segmentSize) {
            segmentList.add(message);
            return segmentList;
        }
        int count = 0;
        while (count < message.length()) {
            // The end index is clamped to the length, so only the last segment can be short.
            String child = message.substring(count, segmentSize + count >= message.length() ? message.length() : count + segmentSize);
            count += segmentSize;
            segmentList.add(child);
        }
        return segmentList;
    }

    @Override
    public void d(String tag, String message) {
        out(1, tag, message, true);
    }

    @Override
    public void e(String tag, String message) {
        out(3, tag, message, true);
    }

    /**
     * Logs the message and then every frame of e itself, each as a separate error line. The frames
     * of e's cause are not logged.
     */
    @Override
    public void e(String tag, String message, Throwable e) {
        out(3, tag, message, true);
        StackTraceElement[] s = e.getStackTrace();
        for (StackTraceElement stackTraceElement : s) {
            out(3, tag, new StringBuilder(StringDecoder.decode(23040)).append(stackTraceElement.toString()).toString(), true);
        }
    }

    @Override
    public void i(String tag, String message) {
        out(0, tag, message, true);
    }

    @Override
    public void w(String tag, String message) {
        out(2, tag, message, true);
    }

    /**
     * Logs no message text, only one prefixed error line for each frame of the throwable.
     */
    @Override
    public void e(String tag, Throwable throwable) {
        StackTraceElement[] s = throwable.getStackTrace();
        for (StackTraceElement stackTraceElement : s) {
            out(3, tag, new StringBuilder(StringDecoder.decode(23041)).append(stackTraceElement.toString()).toString(), true);
        }
    }

    @Override
    public void w(String tag, Throwable throwable) {
        StackTraceElement[] s = throwable.getStackTrace();
        for (StackTraceElement stackTraceElement : s) {
            out(2, tag, new StringBuilder(StringDecoder.decode(23042)).append(stackTraceElement.toString()).toString(), true);
        }
    }
}
