/*
 * Loads two native libraries: the first when the class loads and the second when the shared
 * instance is first created. A failure of the first load is logged and the class still loads.
 * getInstance uses double-checked locking so that the second load happens at most once.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import hienvt.StringDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

public class NativeLoader {
    private static AtomicBoolean loaded = new AtomicBoolean(false);
    private static volatile NativeLoader instance = null;

    static {
        // Catching Throwable also covers UnsatisfiedLinkError, so a missing library does not stop
        // the class from loading.
        try {
            System.loadLibrary(StringDecoder.decode(13522));
        } catch (Throwable e) {
            Logger.logExceptionWithMessage(StringDecoder.decode(13523), StringDecoder.decode(13524), e);
        }
    }

    public NativeLoader() {
    }

    public static NativeLoader getInstance() {
        if (NativeLoader.instance == null) {
            synchronized (NativeLoader.class) {
                if (NativeLoader.instance == null) {
                    NativeLoader created = new NativeLoader((byte) 0);
                    // the second library is loaded only once per process
                    if (!NativeLoader.loaded.get()) {
                        try {
                            System.loadLibrary(StringDecoder.decode(13525));
                            NativeLoader.loaded.set(true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // The volatile write happens only after the load attempt, so other threads see
                    // the instance only once that attempt has finished.
                    NativeLoader.instance = created;
                }
            }
        }

        return NativeLoader.instance;
    }

    private NativeLoader(byte marker) {
    }

    public static void init() {
    }
}
