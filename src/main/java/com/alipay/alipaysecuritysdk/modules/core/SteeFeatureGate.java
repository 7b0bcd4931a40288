/*
 * Gates native secure-execution operations on one global config switch that holds an on/off
 * integer and also parses as a JSON list of blocked operation numbers. Callers pass a
 * SteeOperation and get back whether it may run.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alibaba.fastjson.JSON;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;

import hienvt.StringDecoder;

public final class SteeFeatureGate {
    // Off when the global switch is 0 or the operation's value is in the configured list.
    public static boolean isSteeEnabled(SteeOperation operation) {
        String switchKey = StringDecoder.decode(23294);
        try {
            if (GlobalConfig.getGlobalSwitch(switchKey, StringDecoder.decode(23295), Integer.valueOf(0)).intValue() == 0) {
                return false;
            }
            // The same switch is reread as raw JSON text. For example, with a blocked list of [3,
            // 5], STEE_AES_128 (3) is refused and STEE_SM4 (6) passes.
            return !JSON.parseObject(GlobalConfig.getGlobalSwitch(switchKey)).getJSONArray(StringDecoder.decode(23296)).contains(Integer.valueOf(operation.value));
        } catch (Throwable th) {
            // Any failure, such as a missing switch, text that isn't JSON or an absent list,
            // disables the operation.
            return false;
        }
    }

    public enum SteeOperation {
        STEE_INIT(1),
        STEE_GET_CRYPTO_COMM(2),
        STEE_AES_128(3),
        STEE_AES_192(4),
        STEE_AES_256(5),
        STEE_SM4(6),
        STEE_RC4(7),
        STEE_STATIC_ENCRYPT(8),
        STEE_UNCOPY(9),
        STEE_SFAE_ENCRYPT(10),
        STEE_AI_PROTECT(11),
        STEE_WB_CRYPTO(12),
        STEE_EXTRA_DATA(13),
        STEE_AI_DTX_PROTECT(14),
        STEE_AI_DTX_PROTECT_API(15),
        STEE_TTM_INIT(20),
        STEE_TTM_TRUST_SIGN(21),
        STEE_TTM_DYNAMIC_CRYPTO(22),
        STEE_TTM_SAFE_OTP(23),
        STEE_TTM_EVELOPE_CRYPTO(24),
        STEE_VM_OTP(25);
        
        /**
         * The blocked list is matched against this number, not the ordinal, and the numbering
         * skips 16 to 19.
         */
        private int value;

        private SteeOperation(int i) {
            this.value = i;
        }
    }
}
