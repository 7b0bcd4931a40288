/*
 * Stand-in for the edge security native library, which is not part of the project. It answers the
 * events that the crypto and trust engines send: the engine starts (2009), encrypts and decrypts
 * with AES in Java, reports its hardware ready with status 0, and tears down. Any other event
 * fails with EdgeException, thrown as the native code does, without a declaration.
 */
package com.alipay.edge.legacy.impl;

import android.content.Context;

import com.alipay.edge.legacy.face.EdgeException;

import standin.NativeStandIns;

public final class EdgeNativeBridge {
    static final int UNSUPPORTED = 1;

    private EdgeNativeBridge() {
    }

    public static int initSI(Context context, String authCode) {
        return 0;
    }

    public static Object scpInvokeEvent(int event, Object... args) {
        try {
            switch (event) {
                case 314226050:
                    return 2009;
                case -607803491:
                    return NativeStandIns.encrypt((byte[]) args[0]);
                case -1791144970:
                    return NativeStandIns.decrypt((byte[]) args[0]);
                case 738741377:
                case -365867877:
                    return 0;
                case 804497118:
                    return Boolean.TRUE;
                case -1413028800:
                case -1205199742:
                case 533853635:
                    return null;
                default:
                    return sneakyThrow(new EdgeException(UNSUPPORTED, "event " + event));
            }
        } catch (java.security.GeneralSecurityException e) {
            return sneakyThrow(new EdgeException(UNSUPPORTED, e.getMessage()));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> Object sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
