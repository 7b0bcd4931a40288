/*
 * Wraps native model protection. initialize checks native availability, loads a component through
 * loadTa, and sets isInited only once both succeed. nnSecRunStee passes long handles and lengths
 * to a native run event and reports its duration when sampled. finitialize tears down through
 * another native event. loadTa logs its duration and result through SwitchLogger whether it
 * returns or throws.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

import com.alipay.alipaysecuritysdk.modules.core.MdapUploader;
import com.alipay.alipaysecuritysdk.modules.core.SwitchLogger;
import com.alipay.edge.legacy.face.EdgeException;
import com.alipay.edge.legacy.impl.EdgeNativeBridge;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class ModelProtectModule implements IModelProtectModule {
    private static final Object LOCK = new Object();
    /**
     * Set only after loadTa returns 0, after which initialize returns 0 at once. finitialize
     * clears it.
     */
    private boolean isInited = false;

    @Override
    public int initialize(Context context) {
        if (this.isInited) {
            return 0;
        }
        int retCode = 0;
        try {
            // lets the EdgeException catch compile; the native bridge does not declare it
            if (false) {
                throw (EdgeException) null;
            }
            // A false reply returns 2 without loading anything, and isInited stays false so the
            // next call retries.
            if (!(Boolean) EdgeNativeBridge.scpInvokeEvent(804497118)) {
                return 2;
            }
            retCode = loadTa();
            if (retCode != 0) {
                // A nonzero loadTa code is returned unchanged and isInited stays false.
                return retCode;
            }
            this.isInited = true;
            return retCode;
        } catch (EdgeException ignore) {
            ignore.printStackTrace();
            return ignore.getErrorCode();
        }
    }

    @Override
    public int finitialize() {
        this.isInited = false;
        try {
            // lets the EdgeException catch compile; the native bridge does not declare it
            if (false) {
                throw (EdgeException) null;
            }
            EdgeNativeBridge.scpInvokeEvent(-1205199742);
            return 0;
        } catch (EdgeException ignore) {
            ignore.printStackTrace();
            return 0;
        }
    }

    @Override
    public int nnSecRunStee(long program,
                            long model,
                            int input_node_index,
                            long input_data,
                            int input_data_len,
                            long query_info,
                            int query_info_len,
                            long output_data,
                            int output_data_len) throws EdgeException {
        long now = System.currentTimeMillis();
        int retCode;
        try {
            // lets the EdgeException catch compile; the native bridge does not declare it
            if (false) {
                throw (EdgeException) null;
            }
            // The nine arguments go to the native run event in declared order, and its Integer
            // result is returned unchanged.
            retCode = (Integer) EdgeNativeBridge.scpInvokeEvent(1559447622, program, model, input_node_index, input_data, input_data_len, query_info, query_info_len, output_data, output_data_len);
        } catch (EdgeException exception) {
            // Rethrows as a new EdgeException with the same code and message. Timing and sampling
            // are skipped on this path.
            throw new EdgeException(exception.getErrorCode(), exception.getMessage());
        }
        long now2 = System.currentTimeMillis();
        // Sampling is asked with code 0, as for success. The report holds the elapsed time plus
        // one fixed decoded key and value, and that value is also the third argument of the
        // upload.
        if (TrustedTerminalUtils.shouldSample(0)) {
            String strTime = String.valueOf(now2 - now);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(StringDecoder.decode(23248), strTime);
            String sampleKey = StringDecoder.decode(23249);
            String sampleValue = StringDecoder.decode(23250);
            hashMap.put(sampleKey, sampleValue);
            MdapUploader.reportRdsTtmInfo(StringDecoder.decode(23251), StringDecoder.decode(23252), sampleValue, hashMap);
        }
        return retCode;
    }

    private int loadTa() {
        // These labels are decoded again on every call and appear in both the success and failure
        // logs.
        String OPER_LOAD_TA_ACTION = StringDecoder.decode(23239);
        String OPER_LOAD_TA_TYPE = StringDecoder.decode(23240);
        String LOAD_TA_CALL_ACTION = StringDecoder.decode(23241);
        String CONSUME_KEY_LOAD_TA_CALL_ACTION = StringDecoder.decode(23242);
        String LOAD_TA_CALL_TYPE = StringDecoder.decode(23243);
        String CONSUME_KEY_LOAD_TA_CALL_TYPE = StringDecoder.decode(23244);
        String CONSUME_KEY_LOAD_TA_RESULT = StringDecoder.decode(23245);
        String CONSUME_KEY_CONSUME_TIME = StringDecoder.decode(23246);
        long now = System.currentTimeMillis();
        int retCode;
        try {
            try {
                // lets the EdgeException catch compile; the native bridge does not declare it
                if (false) {
                    throw (EdgeException) null;
                }
                retCode = (Integer) EdgeNativeBridge.scpInvokeEvent(-365867877);
            } catch (EdgeException edgeException) {
                // An EdgeException's code becomes retCode, so native failures go through the
                // normal result logging below instead of the failure branch.
                retCode = edgeException.getErrorCode();
            }
        } catch (Throwable th) {
            Map<String, String> failureMap = new HashMap<>();
            failureMap.put(CONSUME_KEY_CONSUME_TIME, String.valueOf(System.currentTimeMillis() - now));
            failureMap.put(CONSUME_KEY_LOAD_TA_RESULT, StringDecoder.decode(23247));
            failureMap.put(CONSUME_KEY_LOAD_TA_CALL_TYPE, LOAD_TA_CALL_TYPE);
            failureMap.put(CONSUME_KEY_LOAD_TA_CALL_ACTION, LOAD_TA_CALL_ACTION);
            SwitchLogger.logSwitches(OPER_LOAD_TA_TYPE, OPER_LOAD_TA_ACTION, failureMap);
            throw th;
        }
        // Logs the elapsed milliseconds and the numeric result; for example, a load that returns 5
        // logs "5" under the result key.
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put(CONSUME_KEY_CONSUME_TIME, String.valueOf(System.currentTimeMillis() - now));
        resultMap.put(CONSUME_KEY_LOAD_TA_RESULT, String.valueOf(retCode));
        resultMap.put(CONSUME_KEY_LOAD_TA_CALL_TYPE, LOAD_TA_CALL_TYPE);
        resultMap.put(CONSUME_KEY_LOAD_TA_CALL_ACTION, LOAD_TA_CALL_ACTION);
        SwitchLogger.logSwitches(OPER_LOAD_TA_TYPE, OPER_LOAD_TA_ACTION, resultMap);
        return retCode;
    }
}
