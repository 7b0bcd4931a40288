/*
 * Checks a native hardware-backed capability through HardwareChecker: getStatus() first asks
 * native code whether the capability exists, then queries its status. It remembers only a zero
 * status, so later calls skip native code. Each status query reports its elapsed time and result
 * through SwitchLogger. close() sends a native teardown event.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.edge.legacy.face.EdgeException;
import com.alipay.edge.legacy.impl.EdgeNativeBridge;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public final class TrustChecker implements HardwareChecker {
    private static final Object lock = new Object();
    private boolean initialized = false;
    private long sizeThreshold = 1048576L;

    /**
     * Returns the native status, or the EdgeException error code in its place.
     */
    private static int queryStatus() {
        long currentTimeMillis = System.currentTimeMillis();
        int intValue;
        try {
            // EdgeException is raised from native code without being declared
            if (false) {
                throw (EdgeException) null;
            }
            intValue = ((Integer) EdgeNativeBridge.scpInvokeEvent(-365867877)).intValue();
        } catch (EdgeException e) {
            // The error code stands in for the status and is reported like a normal result.
            intValue = e.getErrorCode();
        } catch (Throwable th) {
            // Unexpected throwables are reported with a fixed status value, then rethrown.
            Map hashMap = new HashMap();
            hashMap.put(StringDecoder.decode(21992), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap.put(StringDecoder.decode(21991), StringDecoder.decode(21993));
            hashMap.put(StringDecoder.decode(21990), StringDecoder.decode(21989));
            SwitchLogger.logSwitches(StringDecoder.decode(21988), StringDecoder.decode(21987), hashMap);
            throw th;
        }
        Map hashMap = new HashMap();
        hashMap.put(StringDecoder.decode(21992), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
        hashMap.put(StringDecoder.decode(21991), String.valueOf(intValue));
        hashMap.put(StringDecoder.decode(21990), StringDecoder.decode(21989));
        SwitchLogger.logSwitches(StringDecoder.decode(21988), StringDecoder.decode(21987), hashMap);
        return intValue;
    }

    @Override
    public final int getStatus() {
        // After one zero status, later calls return 0 without locking.
        if (this.initialized) {
            return 0;
        }
        synchronized (lock) {
            int queryStatus;
            try {
                // EdgeException is raised from native code without being declared
                if (false) {
                    throw (EdgeException) null;
                }
                // A false answer means the capability is absent, and the method returns 2 without
                // querying status.
                if (((Boolean) EdgeNativeBridge.scpInvokeEvent(804497118)).booleanValue()) {
                    queryStatus = queryStatus();
                    // A non-zero status is returned but not remembered, so the next call asks
                    // native code again.
                    if (queryStatus != 0) {
                        return queryStatus;
                    }
                    this.initialized = true;
                    return queryStatus;
                }
                queryStatus = 2;
                return queryStatus;
            } catch (EdgeException e) {
                e.printStackTrace();
                queryStatus = e.getErrorCode();
                return queryStatus;
            }
        }
    }

    @Override
    public final void close() {
        try {
            // EdgeException is raised from native code without being declared
            if (false) {
                throw (EdgeException) null;
            }
            EdgeNativeBridge.scpInvokeEvent(-1205199742);
        } catch (EdgeException e) {
            e.printStackTrace();
        }
    }
}
