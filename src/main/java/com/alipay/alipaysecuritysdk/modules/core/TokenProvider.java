/*
 * Provides a token through a chain of fallbacks. It tries an in-memory value first, then one
 * stored through TokenCacheStore, then one read by reflection from a class resolved at run time,
 * and finally ReflectiveTokenReader or a decoded default. fetchToken forces a fresh request
 * through a reflective callback API and waits up to three seconds for the callback. It then reads
 * the token and stores a non-blank result both in memory and in the store.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import hienvt.StringDecoder;

public class TokenProvider {
    /**
     * Shared by getToken and fetchToken; volatile, so a value written on one thread is seen by the
     * next caller.
     */
    private static volatile String cachedToken = null;
    /**
     * Set by the proxy callback, possibly on another thread, and polled by fetchToken; volatile,
     * so the polling loop sees the change.
     */
    private static volatile boolean callbackDone = false;

    static {
        StringDecoder.initClass(TokenProvider.class, 569);
    }

    /**
     * Calls a static factory that takes a Context, then a no-argument getter on the object it
     * returns. Any failure, including a missing class, is logged and gives a decoded default
     * instead of an exception.
     */
    private static String fetchFromProvider(Context context) {
        try {
            Class<?> holderClass = Class.forName(StringDecoder.decode(13002));
            Method instanceMethod = holderClass.getMethod(StringDecoder.decode(13003), Context.class);
            Method tokenMethod = holderClass.getMethod(StringDecoder.decode(13004), new Class[0]);
            return (String)tokenMethod.invoke(instanceMethod.invoke(null, context), new Object[0]);
        }
        catch (Throwable e) {
            Logger.logException(StringDecoder.decode(13005), e);
            return StringDecoder.decode(13006);
        }
    }

    public static synchronized String getToken(Context context) {
        // The assignment inside the condition loads the stored value into cachedToken. The
        // provider is queried only when both memory and store are blank, and its result is not
        // written to the store here.
        if (StringUtils.isBlank(cachedToken) && StringUtils.isBlank(cachedToken = TokenCacheStore.getCache(context, StringDecoder.decode(13000), StringDecoder.decode(13001)))) {
            cachedToken = resolveToken(context, TokenProvider.fetchFromProvider(context));
        }
        return cachedToken;
    }

    public static String fetchToken(Context context) {
        String token = StringDecoder.decode(12992);
        try {
            // Reset before the request, so a callback left over from an earlier call cannot end
            // this wait early.
            callbackDone = false;
            Class<?> targetClass = Class.forName(StringDecoder.decode(12993));
            Class<?> paramClass = Class.forName(StringDecoder.decode(12994));
            Class<?> callbackClass = Class.forName(StringDecoder.decode(12995));
            Method instanceMethod = targetClass.getMethod(StringDecoder.decode(12996), Context.class);
            Method requestMethod = targetClass.getMethod(StringDecoder.decode(12997), String.class, Integer.TYPE, paramClass, callbackClass);
            Object instance = instanceMethod.invoke(null, context);
            // The callback interface is implemented by a dynamic proxy. Any method call on it only
            // marks completion; its arguments are ignored.
            requestMethod.invoke(instance, token, 0, null, Proxy.newProxyInstance(TokenProvider.class.getClassLoader(), new Class[]{callbackClass}, new InvocationHandler(){

                @Override
                public final Object invoke(Object proxy, Method method, Object[] args) {
                    callbackDone = true;
                    return null;
                }
            }));
            // Wait up to three seconds for the callback
            for (int times = 3000; !callbackDone && times > 0; times -= 10) {
                Thread.sleep(10L);
            }
            token = TokenProvider.fetchFromProvider(context);
        }
        catch (Throwable e) {
            // On failure, token keeps its decoded initial value, and resolveToken handles it like
            // any other input.
            Logger.logExceptionWithMessage(StringDecoder.decode(12998), StringDecoder.decode(12999), e);
        }
        String tmpToken = TokenProvider.resolveToken(context, token);
        // A blank result is still returned, but it is neither stored nor kept in memory.
        if (StringUtils.isNotBlank(tmpToken)) {
            TokenCacheStore.putCache(context, StringDecoder.decode(13000), StringDecoder.decode(13001), tmpToken);
            cachedToken = tmpToken;
        }
        return tmpToken;
    }

    private static String resolveToken(Context context, String token) {
        // A blank token, or one equal to a decoded marker, is replaced by ReflectiveTokenReader's
        // result.
        if (StringUtils.isBlank(token) || StringUtils.equalsNullSafe(token, StringDecoder.decode(12989))) {
            token = ReflectiveTokenReader.readToken(context);
            // && binds tighter than ||, so this reads (non-null and contains the decoded marker)
            // or blank; either case falls back to a decoded default.
            if (token != null && token.contains(StringDecoder.decode(12990)) || StringUtils.isBlank(token)) {
                token = StringDecoder.decode(12991);
            }
        }
        return token;
    }

}
