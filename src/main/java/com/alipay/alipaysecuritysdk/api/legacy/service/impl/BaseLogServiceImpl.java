/*
 * Writes log messages to Android's Log. Each message is split first on a separator, then into
 * chunks of at most 10000 characters, and each chunk is prefixed with the file, line and method of
 * a frame found by scanning the stack. The public methods map to a numeric level and always pass
 * debug as true to out. The Throwable variants log one line per stack frame.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service.impl;

import android.util.Log;

import com.alipay.alipaysecuritysdk.api.legacy.service.LogService;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 日志打印服务默认实现
 */
public class BaseLogServiceImpl implements LogService {

    //#################*LOG LEVEL*#################
    public static final int           LEVEL_LOG_INFO  = 0;
    public static final int           LEVEL_LOG_DEBUG = 0;
    public static final int           LEVEL_LOG_WARN  = 0;
    public static final int           LEVEL_LOG_ERROR = 0;

    private static final int          MAX_LOG_SIZE    = 0;

    static {
        StringDecoder.initClass(BaseLogServiceImpl.class, 88);
    }

    /**
     * Scans from the outermost frame inward and stops at the first index whose next-inner frame's
     * class name contains a marker. It then reports the frame at that index, the caller of the
     * matched frame. When nothing matches it returns an empty string. The index > 0 bound keeps
     * index - 1 from going below zero.
     */
    private static String getFileLineMethod() {
        StackTraceElement[] traceElements = new Exception().getStackTrace();
        int index = traceElements.length - 1;
        StringBuilder inf = new StringBuilder();
        while (index > 0) {
            String sClazzName = traceElements[index - 1].getClassName();
            // The class name is lowercased before the contains test.
            if (sClazzName.toLowerCase().contains(StringDecoder.decode(185))) {
                inf.append(StringDecoder.decode(186));
                inf.append(traceElements[index].getFileName());
                inf.append(StringDecoder.decode(187));
                inf.append(traceElements[index].getLineNumber());
                inf.append(StringDecoder.decode(188));
                inf.append(traceElements[index].getMethodName());
                break;
            }
            index -= 1;
        }
        return inf.toString();
    }

    // level: 0 info, 1 debug, 2 warn, 3 error
    private static void out(int level, String tag, String msg, boolean debug) {
        // A null message, or debug set to false, logs nothing.
        if (msg != null && debug) {
            String[] logs = msg.split(StringDecoder.decode(189));
            for (String l : logs) {
                // Each separated line is cut into 10000-character chunks, so one long line becomes
                // several Log calls that share the same prefix format.
                List<String> msgLogList = split(l, 10000);
                for (String itemLog : msgLogList) {
                    String format = StringDecoder.decode(190);
                    // Level 1 and any unknown level fall through to Log.d.
                    switch (level) {
                        case 0:
                            // The stack is scanned again for every chunk.
                            Log.i(tag, String.format(format, getFileLineMethod(), itemLog));
                            break;
                        case 2:
                            Log.w(tag, String.format(format, getFileLineMethod(), itemLog));
                            break;
                        case 3:
                            Log.e(tag, String.format(format, getFileLineMethod(), itemLog));
                            break;
                        default:
                            Log.d(tag, String.format(format, getFileLineMethod(), itemLog));
                    }
                }
            }
        }
    }

    private static List<String> split(String msg, int size) {
        List<String> msgList = new ArrayList<String>();

        // A string shorter than size, including the empty string, comes back as a single element.
        // Otherwise a length of 25000 with size 10000 yields the ranges 0–10000, 10000–20000 and
        // 20000–25000.
        if (msg.length() < size) {
            msgList.add(msg);
            return msgList;
        }

        int start;
        int end;

        for (start = 0; start < msg.length(); start = end) {
            end = start + size;
            if (end >= msg.length()) {
                end = msg.length();
            }

            String itemLog = msg.substring(start, end);
            msgList.add(itemLog);
        }

        return msgList;
    }

    @Override
    public void d(String tag, String msg) {
        out(1, tag, msg, true);
    }

    @Override
    public void e(String tag, String msg) {
        out(3, tag, msg, true);
    }

    @Override
    public void i(String tag, String msg) {
        out(0, tag, msg, true);
    }

    @Override
    public void w(String tag, String msg) {
        out(2, tag, msg, true);
    }

    @Override
    public void e(String tag, Throwable tr) {
        // Only the frames are logged, one out call each. The throwable's message and cause are not
        // written.
        StackTraceElement[] exceptionLog = tr.getStackTrace();
        for (StackTraceElement stackTraceElement : exceptionLog) {
            out(3, tag, StringDecoder.decode(192) + stackTraceElement.toString(), true);
        }
    }

    @Override
    public void w(String tag, Throwable tr) {
        StackTraceElement[] exceptionLog = tr.getStackTrace();
        for (StackTraceElement stackTraceElement : exceptionLog) {
            out(2, tag, StringDecoder.decode(193) + stackTraceElement.toString(), true);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        // The message is logged first, then one line per stack frame.
        out(3, tag, msg, true);
        StackTraceElement[] exceptionLog = tr.getStackTrace();
        for (StackTraceElement stackTraceElement : exceptionLog) {
            out(3, tag, StringDecoder.decode(191) + stackTraceElement.toString(), true);
        }
    }

}
