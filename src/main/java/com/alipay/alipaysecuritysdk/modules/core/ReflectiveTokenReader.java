/*
 * Reads a token by reflection, calling a static method that takes a Context on a class named at
 * run time. Any Exception, including a result that is not a String, is logged and gives a decoded
 * default.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import java.lang.reflect.Method;

import hienvt.StringDecoder;

public final class ReflectiveTokenReader {
    public static String readToken(Context context) {
        try {
            Class<?> targetClass = Class.forName(StringDecoder.decode(13041));
            Method readMethod = targetClass.getMethod(StringDecoder.decode(13042), Context.class);
            Object object = readMethod.invoke(null, context);
            return (String)object;
        }
        catch (Exception e) {
            Logger.logExceptionWithMessage(StringDecoder.decode(13043), StringDecoder.decode(13044), e);
            return StringDecoder.decode(13045);
        }
    }
}
