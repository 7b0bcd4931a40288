/*
 * Wraps a native crypto engine behind CryptoEngine: getStatus() must succeed once before
 * encrypt() and decrypt() return anything, and close() signals the native side to tear down.
 * Each call goes through EdgeNativeBridge.scpInvokeEvent with a fixed event number. Native
 * failures arrive as EdgeException error codes rather than Java errors, so the public methods turn
 * them into return values (an int code, or null bytes). Every init, encrypt and decrypt attempt
 * also reports its elapsed milliseconds, an outcome value and usually the input length through
 * SwitchLogger.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.edge.legacy.face.EdgeException;
import com.alipay.edge.legacy.impl.EdgeNativeBridge;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public final class EdgeCryptoEngine implements CryptoEngine {
    /**
     * Held while the native init runs, so two getStatus() calls on different instances never run
     * the native init at the same moment.
     */
    private static final Object cryptoLock = new Object();
    private static final Object initLock = new Object();
    /**
     * Becomes true only after a native init returns success; encrypt and decrypt refuse to work
     * while it is false.
     */
    private boolean initialized = false;
    private boolean released = false;

    /**
     * Returns 0 on success, otherwise the native status or the EdgeException error code, and
     * always reports timing in the finally block.
     */
    private static int initNative() {
        long currentTimeMillis = System.currentTimeMillis();
        int intValue = 0;
        try {
            // EdgeException is raised from native code without being declared
            if (false) {
                throw (EdgeException) null;
            }
            // The native event returns a boxed Integer status.
            intValue = ((Integer) EdgeNativeBridge.scpInvokeEvent(314226050)).intValue();
            // 2009, 2010 and 2011 count as success
            if (!(intValue == 2009 || intValue == 2010 || intValue == 2011)) {
                return intValue;
            }
            return 0;
        } catch (EdgeException e) {
            return e.getErrorCode();
        } finally {
            // Runs on every path. intValue keeps the raw native value, so a success reported as
            // 2010 is logged as 2010 even though 0 is returned. When the native call throws,
            // intValue is still 0.
            Map hashMap = new HashMap();
            hashMap.put(StringDecoder.decode(23270), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap.put(StringDecoder.decode(23269), String.valueOf(intValue));
            SwitchLogger.logSwitches(StringDecoder.decode(23268), StringDecoder.decode(23267), hashMap);
        }
    }

    @Override
    public final int getStatus() {
        // Once a native init has succeeded, later calls return 0 at once without taking the lock
        // or touching native code.
        if (this.initialized) {
            return 0;
        }
        int initNative;
        synchronized (cryptoLock) {
            initNative = initNative();
            // Only success is remembered. A failure leaves initialized false, so the next
            // getStatus() call tries the native init again.
            if (initNative == 0) {
                this.initialized = true;
                return initNative;
            }
        }
        return initNative;
    }

    @Override
    public final byte[] decrypt(byte[] bArr) {
        long currentTimeMillis = System.currentTimeMillis();
        // A null input is logged with error code 6 and reported without a length, and null is
        // returned.
        if (bArr == null) {
            Logger.logErrorWithException(StringDecoder.decode(23283), StringDecoder.decode(23282), new EdgeException(6));
            Map hashMap = new HashMap();
            hashMap.put(StringDecoder.decode(23288), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap.put(StringDecoder.decode(23287), StringDecoder.decode(23289));
            if (bArr != null) {
                hashMap.put(StringDecoder.decode(23286), String.valueOf(bArr.length));
            }
            SwitchLogger.logSwitches(StringDecoder.decode(23285), StringDecoder.decode(23284), hashMap);
            return null;
        }
        // Calling before a successful getStatus() is logged with error code 3 and returns null
        // without reaching native code.
        if (!this.initialized) {
            Logger.logErrorWithException(StringDecoder.decode(23283), StringDecoder.decode(23282), new EdgeException(3));
            Map hashMap = new HashMap();
            hashMap.put(StringDecoder.decode(23288), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap.put(StringDecoder.decode(23287), StringDecoder.decode(23290));
            hashMap.put(StringDecoder.decode(23286), String.valueOf(bArr.length));
            SwitchLogger.logSwitches(StringDecoder.decode(23285), StringDecoder.decode(23284), hashMap);
            return null;
        }
        byte[] bArr2;
        try {
            // EdgeException is raised from native code without being declared
            if (false) {
                throw (EdgeException) null;
            }
            // The native side gets the input wrapped in an Object array and returns the decrypted
            // bytes.
            bArr2 = (byte[]) EdgeNativeBridge.scpInvokeEvent(-1791144970, new Object[]{bArr});
        } catch (EdgeException e) {
            // A zero error code still produces a null result and a metrics report, but it is not
            // logged as an error.
            int errorCode = e.getErrorCode();
            if (errorCode != 0) {
                Logger.logErrorWithException(StringDecoder.decode(23283), StringDecoder.decode(23282), new EdgeException(errorCode));
            }
            Map hashMap2 = new HashMap();
            hashMap2.put(StringDecoder.decode(23288), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap2.put(StringDecoder.decode(23287), String.valueOf(errorCode));
            hashMap2.put(StringDecoder.decode(23286), String.valueOf(bArr.length));
            SwitchLogger.logSwitches(StringDecoder.decode(23285), StringDecoder.decode(23284), hashMap2);
            return null;
        } catch (Throwable th) {
            // Any other throwable is reported with the same outcome value as success, then
            // rethrown to the caller.
            Map hashMap3 = new HashMap();
            hashMap3.put(StringDecoder.decode(23288), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap3.put(StringDecoder.decode(23287), StringDecoder.decode(23281));
            hashMap3.put(StringDecoder.decode(23286), String.valueOf(bArr.length));
            SwitchLogger.logSwitches(StringDecoder.decode(23285), StringDecoder.decode(23284), hashMap3);
            throw th;
        }
        // On success the metrics carry the elapsed time and the input length, not the output
        // length.
        Map hashMap4 = new HashMap();
        hashMap4.put(StringDecoder.decode(23288), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
        hashMap4.put(StringDecoder.decode(23287), StringDecoder.decode(23281));
        hashMap4.put(StringDecoder.decode(23286), String.valueOf(bArr.length));
        SwitchLogger.logSwitches(StringDecoder.decode(23285), StringDecoder.decode(23284), hashMap4);
        return bArr2;
    }

    @Override
    public final byte[] encrypt(byte[] bArr) {
        long currentTimeMillis = System.currentTimeMillis();
        if (bArr == null) {
            Logger.logErrorWithException(StringDecoder.decode(23273), StringDecoder.decode(23272), new EdgeException(6));
            Map hashMap = new HashMap();
            hashMap.put(StringDecoder.decode(23278), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap.put(StringDecoder.decode(23277), StringDecoder.decode(23279));
            if (bArr != null) {
                hashMap.put(StringDecoder.decode(23276), String.valueOf(bArr.length));
            }
            SwitchLogger.logSwitches(StringDecoder.decode(23275), StringDecoder.decode(23274), hashMap);
            return null;
        }
        if (!this.initialized) {
            Logger.logErrorWithException(StringDecoder.decode(23273), StringDecoder.decode(23272), new EdgeException(3));
            Map hashMap = new HashMap();
            hashMap.put(StringDecoder.decode(23278), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap.put(StringDecoder.decode(23277), StringDecoder.decode(23280));
            hashMap.put(StringDecoder.decode(23276), String.valueOf(bArr.length));
            SwitchLogger.logSwitches(StringDecoder.decode(23275), StringDecoder.decode(23274), hashMap);
            return null;
        }
        byte[] bArr2;
        try {
            // EdgeException is raised from native code without being declared
            if (false) {
                throw (EdgeException) null;
            }
            // The native side gets the input wrapped in an Object array and returns the encrypted
            // bytes.
            bArr2 = (byte[]) EdgeNativeBridge.scpInvokeEvent(-607803491, new Object[]{bArr});
        } catch (EdgeException e) {
            int errorCode = e.getErrorCode();
            if (errorCode != 0) {
                Logger.logErrorWithException(StringDecoder.decode(23273), StringDecoder.decode(23272), new EdgeException(errorCode));
            }
            Map hashMap2 = new HashMap();
            hashMap2.put(StringDecoder.decode(23278), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap2.put(StringDecoder.decode(23277), String.valueOf(errorCode));
            hashMap2.put(StringDecoder.decode(23276), String.valueOf(bArr.length));
            SwitchLogger.logSwitches(StringDecoder.decode(23275), StringDecoder.decode(23274), hashMap2);
            // Native failures never reach the caller as exceptions; the caller sees only null.
            return null;
        } catch (Throwable th) {
            Map hashMap3 = new HashMap();
            hashMap3.put(StringDecoder.decode(23278), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap3.put(StringDecoder.decode(23277), StringDecoder.decode(23271));
            hashMap3.put(StringDecoder.decode(23276), String.valueOf(bArr.length));
            SwitchLogger.logSwitches(StringDecoder.decode(23275), StringDecoder.decode(23274), hashMap3);
            throw th;
        }
        Map hashMap4 = new HashMap();
        hashMap4.put(StringDecoder.decode(23278), String.valueOf(System.currentTimeMillis() - currentTimeMillis));
        hashMap4.put(StringDecoder.decode(23277), StringDecoder.decode(23271));
        hashMap4.put(StringDecoder.decode(23276), String.valueOf(bArr.length));
        SwitchLogger.logSwitches(StringDecoder.decode(23275), StringDecoder.decode(23274), hashMap4);
        return bArr2;
    }

    @Override
    public final void close() {
        // Errors from the native teardown are only printed; nothing is returned or rethrown.
        try {
            // EdgeException is raised from native code without being declared
            if (false) {
                throw (EdgeException) null;
            }
            EdgeNativeBridge.scpInvokeEvent(-1413028800);
        } catch (EdgeException e) {
            e.printStackTrace();
        }
    }
}
