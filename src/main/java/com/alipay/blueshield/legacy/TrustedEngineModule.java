/*
 * Creates and destroys native engines and reports each step. initialize calls native init once and
 * caches its code. createEngine refuses with 14 while that code is nonzero; otherwise it loads an
 * asset, asks the bridge to build an engine under a fresh random name with the given size, and
 * wraps the result in a TrustedEngine. destroyEngine marks the handle released before asking the
 * bridge to free it. Every attempt logs its elapsed time and result through SwitchLogger.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.alipaysecuritysdk.modules.core.AssetLoader;
import com.alipay.alipaysecuritysdk.modules.core.SwitchLogger;
import com.alipay.edge.legacy.face.EdgeException;
import com.alipay.edge.legacy.impl.EdgeNativeBridge;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TrustedEngineModule implements ITrustedEngineModule {
    private static final boolean DEBUG = false;

    /**
     * Set after the first initialize finishes, so later calls return the cached code without
     * calling native again.
     */
    private boolean isInit = false;
    /**
     * Result of native init, where zero means ready. It also starts at 0, so createEngine goes
     * ahead even if initialize has not been called.
     */
    private int code = 0;
    private final static int DEFAULT_HEAP = 0;

    static {
        StringDecoder.init(TrustedEngineModule.class, 594);
    }

    private final static Object LOCK = new Object();

    public TrustedEngineModule(){

    }

    @Override
    public ITrustedEngine createEngine(Context c, String type, String file) throws TrustedException {
        // Uses 1048576 (2^20) as the default size argument passed to the native build.
        return createEngine(c, type, file, 1048576);
    }

    @Override
    public ITrustedEngine createEngine(Context c, String type, String file, int size) throws TrustedException {


        long start = System.currentTimeMillis();
        // The field is read once, so the check and the branch below use the same value.
        int tmcode = this.code;
        int result = 0;
        ITrustedEngine engine = null;

        // Code 14 means native init reported failure. Code 16 below means the asset could not be
        // loaded.
        if (tmcode != 0) {
            result = 14;
        } else {
            byte[] data = AssetLoader.loadAsset(c, StringDecoder.decode(26026));
            if (data ==null){
                result = 16;
            }else {
                Object [] args = new Object[3];
                UUID uuid = UUID.randomUUID();
                // The random UUID suffix gives each engine a distinct name, so several engines can
                // exist at once and destroyEngine can target one of them.
                String name = StringDecoder.decode(26027)+uuid.toString();
                args[0] = name;
                args[1] = data;
                try {
                    // the native bridge may throw EdgeException without declaring it
                    if (false) {
                        throw (EdgeException) null;
                    }
                    args[2] = size;
                    // The native return value is the status: 0 means built, and any other value
                    // leaves engine null and is thrown below. A null return would throw
                    // NullPointerException on unboxing.
                    result = (Integer) EdgeNativeBridge.scpInvokeEvent(2094307553, args);
                    if (result == 0) {
                        engine = new TrustedEngine(name);
                    }
                } catch (EdgeException e) {
                    result = e.getErrorCode();
                }
            }
        }

        Map<String,String> eventMap = new HashMap<>();
        String spendTime = String.valueOf(System.currentTimeMillis() - start);
        eventMap.put(StringDecoder.decode(26028), spendTime);
        eventMap.put(StringDecoder.decode(26029), String.valueOf(result));
        SwitchLogger.logSwitches(StringDecoder.decode(26030),StringDecoder.decode(26031), eventMap);
        // Reporting runs before the throw so failures are logged too. A nonzero result always ends
        // in TrustedException carrying that code.
        if (result != 0) {
            throw new TrustedException(result,  StringDecoder.decode(26032));
        }
        return engine;
    }

    @Override
    public boolean destroyEngine(ITrustedEngine engine) {
        String moduleType = StringDecoder.decode(26033);
        String eventName = StringDecoder.decode(26034);
        String errorCode = StringDecoder.decode(26035);
        String spendTime = StringDecoder.decode(26036);
        long start = System.currentTimeMillis();
        // Other ITrustedEngine implementations, and engines with an empty name, are ignored and
        // nothing is logged.
        if (engine != null && engine instanceof TrustedEngine) {
            TrustedEngine trustedEngine = ((TrustedEngine) engine);
            if (!TextUtils.isEmpty(trustedEngine.getSteeName())) {
                // The handle is released first, so later invoke calls fail with code 15 even if
                // the native teardown below fails.
                trustedEngine.release();
                int ret = 0;
                boolean finished = false;
                try {
                    // the native bridge may throw EdgeException without declaring it
                    if (false) {
                        throw (EdgeException) null;
                    }
                    ret = (Integer) EdgeNativeBridge.scpInvokeEvent(985439871, trustedEngine.getSteeName());
                    finished = true;
                } catch (EdgeException e) {
                    e.printStackTrace();
                    ret = e.getErrorCode();
                    finished = true;
                }finally {
                    Map<String,String> eventMap = new HashMap<>();
                    eventMap.put(spendTime, String.valueOf(System.currentTimeMillis()-start));
                    // finished stays false only when something other than EdgeException escapes,
                    // such as a ClassCastException on the native return. In that case a fixed
                    // decoded marker is logged instead of a code.
                    eventMap.put(errorCode, finished ? String.valueOf(ret) : StringDecoder.decode(26037));
                    SwitchLogger.logSwitches(eventName,moduleType, eventMap);
                }
                return ret == 0;
            }
        }
        return false;
    }

    @Override
    public int initialize(Context context){
        String moduleType = StringDecoder.decode(26038);
        String eventName = StringDecoder.decode(26039);
        String errorCode = StringDecoder.decode(26040);
        String spendTime = StringDecoder.decode(26041);
        // The cached code is returned even if it was an error, so a failed init is never retried.
        if (isInit){
            return code;
        }
        long start = System.currentTimeMillis();
        try {
            // the native bridge may throw EdgeException without declaring it
            if (false) {
                throw (EdgeException) null;
            }
            code = (Integer) EdgeNativeBridge.scpInvokeEvent(738741377);
        } catch (EdgeException e) {
            e.printStackTrace();
            code = e.getErrorCode();
        }finally {
            Map<String,String> eventMap = new HashMap<>();
            eventMap.put(spendTime, String.valueOf(System.currentTimeMillis()-start));
            eventMap.put(errorCode, String.valueOf(code));
            SwitchLogger.logSwitches(eventName,moduleType, eventMap);
        }
        // Set after logging and also on failure, which is why the early return above never
        // retries.
        isInit = true;
        return code;
    }

    @Override
    public int finitialize() {
        return 0;
    }
}
