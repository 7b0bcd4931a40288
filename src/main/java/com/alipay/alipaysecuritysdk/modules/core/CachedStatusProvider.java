/*
 * Reads one integer status from native code on first use and caches it for the instance's
 * lifetime, including when the native call reports an error code. A static lock and a second cache
 * check ensure concurrent first calls query native code once per instance. The query's timing and
 * result are reported under different SwitchLogger keys for success and failure.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.edge.legacy.face.EdgeException;
import com.alipay.edge.legacy.impl.EdgeNativeBridge;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public final class CachedStatusProvider implements CachedStatusChecker {
    private static final Object lock = new Object();
    private volatile boolean cached = false;
    private int cachedStatus = 0;

    @Override
    public final int getStatus() {
        // Fast path without the lock once a value is cached.
        if (this.cached) {
            return this.cachedStatus;
        }
        synchronized (lock) {
            // Checked again under the lock, because another thread may have filled the cache while
            // this one waited.
            if (this.cached) {
                int i = this.cachedStatus;
                return i;
            }
            long currentTimeMillis = System.currentTimeMillis();
            boolean failed = false;
            try {
                // EdgeException is raised from native code without being declared
                if (false) {
                    throw (EdgeException) null;
                }
                this.cachedStatus = ((Integer) EdgeNativeBridge.scpInvokeEvent(738741377)).intValue();
            } catch (EdgeException e) {
                e.printStackTrace();
                // The error code is cached as the status, so later calls keep returning it and
                // never retry.
                this.cachedStatus = e.getErrorCode();
                failed = true;
            } catch (Throwable th) {
                Map hashMap = new HashMap();
                hashMap.put(StringDecoder.decode(22134), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
                hashMap.put(StringDecoder.decode(22135), String.valueOf(this.cachedStatus));
                SwitchLogger.logSwitches(StringDecoder.decode(22136), StringDecoder.decode(22137), hashMap);
                throw th;
            }
            Map hashMap2 = new HashMap();
            if (failed) {
                hashMap2.put(StringDecoder.decode(22130), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
                hashMap2.put(StringDecoder.decode(22131), String.valueOf(this.cachedStatus));
                SwitchLogger.logSwitches(StringDecoder.decode(22132), StringDecoder.decode(22133), hashMap2);
            } else {
                hashMap2.put(StringDecoder.decode(22126), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
                hashMap2.put(StringDecoder.decode(22127), String.valueOf(this.cachedStatus));
                SwitchLogger.logSwitches(StringDecoder.decode(22128), StringDecoder.decode(22129), hashMap2);
            }
            // Set only after cachedStatus is written and reported, so the unlocked fast path reads
            // a finished value.
            this.cached = true;
        }
        return this.cachedStatus;
    }

    /**
     * There is nothing to free; the cached value stays.
     */
    @Override
    public final void close() {
    }
}
