/*
 * Handle to one named native engine instance. invoke forwards a function name, a return type name
 * and arguments to the bridge under the engine's name, and records timing and outcome for every
 * call. After release, every invoke fails at once with code 15 and never reaches the bridge.
 * TrustedEngineModule.destroyEngine sets release before it frees the native instance.
 */
package com.alipay.blueshield.legacy;

import com.alipay.alipaysecuritysdk.modules.core.SwitchLogger;
import com.alipay.edge.legacy.face.EdgeException;
import com.alipay.edge.legacy.impl.EdgeNativeBridge;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class TrustedEngine implements ITrustedEngineModule.ITrustedEngine {
    private final static int BASE_ARGC = 0;

    /**
     * Once true it is never reset, so a released handle cannot be used again.
     */
    boolean isRelease;
    /**
     * Unique name chosen by TrustedEngineModule when the native instance was built. Every invoke
     * sends it first so the bridge can find that instance.
     */
    private String mVmName;

    static {
        StringDecoder.init(TrustedEngine.class, 658);
    }

    public TrustedEngine (String name) {
        mVmName = name;
        isRelease = false;
    }

    public String getSteeName() {
        return mVmName;
    }

    @Override
    public <T> T invoke(String function, Class returnType, Object... params) throws TrustedException {
        if (isRelease) {
            throw new TrustedException(15, StringDecoder.decode(20483));
        }
        long start = System.currentTimeMillis();
        int ret_code = 0;
        boolean succeeded = false;


        String moduleType = StringDecoder.decode(20477);
        String eventName = StringDecoder.decode(20478);
        String entity = StringDecoder.decode(20479);
        String errorCode = StringDecoder.decode(20480);
        String spendTime = StringDecoder.decode(20481);

        try {
            // the native bridge may throw EdgeException without declaring it
            if (false) {
                throw (EdgeException) null;
            }
            Object result;
            //if params is NULL or length is zero, then must add base  params.
            if ( params != null && params.length != 0) {
                // Three fixed slots come first (engine name, function, return type class name),
                // and the caller's arguments follow from index 3. For example, two params give a
                // five-element array.
                Object[] total_params = new Object[params.length + 3];
                System.arraycopy(params, 0, total_params, 3, params.length);
                total_params[0] = mVmName;
                total_params[1] = function;
                // returnType must be non-null, or getName throws NullPointerException before the
                // bridge is reached. That exception is not caught, but the finally block still
                // logs the call with ret_code 0.
                total_params[2] = returnType.getName();
                result = EdgeNativeBridge.scpInvokeEvent(1064552515, total_params);
            } else {
                Object[] deft_params = new Object[3];
                deft_params[0] = mVmName;
                deft_params[1] = function;
                deft_params[2] = returnType.getName();
                result = EdgeNativeBridge.scpInvokeEvent(1064552515, deft_params);
            }

            succeeded = true;
            // Unchecked cast. A type mismatch with T surfaces as ClassCastException at the
            // caller's assignment, not here.
            return (T) result;
        } catch (EdgeException e) {
            e.printStackTrace();
            ret_code = e.getErrorCode();
            // Keeps the bridge's own error code and message instead of a generic failure.
            throw new TrustedException(e.getErrorCode(), e.getMessage());
        }finally {
            long end = System.currentTimeMillis();
            Map<String,String> eventMap = new HashMap<>();
            eventMap.put(spendTime, String.valueOf(end-start));
            // Success writes a fixed decoded marker, and failure writes the numeric bridge error
            // code.
            eventMap.put(errorCode, succeeded ? StringDecoder.decode(20482) : String.valueOf(ret_code));
            eventMap.put(entity, function);
            SwitchLogger.logSwitches(eventName,moduleType,eventMap);
        }
    }

    public void release(){
        isRelease = true;
    }
}
