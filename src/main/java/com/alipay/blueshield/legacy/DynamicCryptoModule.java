/*
 * Wraps the CryptoEngine obtained from SecurityEngineRegistry to encrypt and decrypt byte arrays.
 * Each call is timed, and when TrustedTerminalUtils.shouldSample allows, the elapsed time and
 * input length are uploaded through MdapUploader.reportRdsTtmInfo. initialize must run before
 * encrypt or decrypt; until it finds an engine, both return null. finitialize closes the engine.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.MdapUploader;
import com.alipay.alipaysecuritysdk.modules.core.SecurityEngineRegistry;
import com.alipay.alipaysecuritysdk.modules.core.CryptoEngine;
import com.alipay.alipaysecuritysdk.modules.core.CryptoSession;

import hienvt.StringDecoder;

import java.util.HashMap;

public class DynamicCryptoModule implements IDynamicCryptoModule {
    /**
     * Set only by initialize; null means the module has not been initialized or no engine was
     * available.
     */
    CryptoEngine cryptoInstance = null;

    @Override
    public byte[] decrypt(byte[] data) {
        // A missing engine or null input gives null with no report, while an empty array still
        // reaches the engine.
        if (this.cryptoInstance == null || data == null) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        byte[] result = this.cryptoInstance.decrypt(data);
        // The timestamps are long milliseconds, so elapsed time is logged as a whole number such
        // as "3". The reported size is the input length, not the output length.
        long endTime = System.currentTimeMillis();
        if (TrustedTerminalUtils.shouldSample(0)) {
            String elapsed = String.valueOf(endTime - startTime);
            HashMap<String, String> logParams = new HashMap<>();
            logParams.put(StringDecoder.decode(20484), elapsed);
            String operationKey = StringDecoder.decode(20485);
            String operation = StringDecoder.decode(20486);
            logParams.put(operationKey, operation);
            logParams.put(StringDecoder.decode(20487), String.valueOf(data.length));
            MdapUploader.reportRdsTtmInfo(StringDecoder.decode(20488), StringDecoder.decode(20489), operation, logParams);
        }
        return result;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        if (this.cryptoInstance == null || data == null) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        byte[] result = this.cryptoInstance.encrypt(data);
        long endTime = System.currentTimeMillis();
        // Sampling is asked with status 0, the same value initialize uses for success.
        if (TrustedTerminalUtils.shouldSample(0)) {
            String elapsed = String.valueOf(endTime - startTime);
            HashMap<String, String> logParams = new HashMap<>();
            logParams.put(StringDecoder.decode(20490), elapsed);
            String operationKey = StringDecoder.decode(20491);
            String operation = StringDecoder.decode(20492);
            logParams.put(operationKey, operation);
            logParams.put(StringDecoder.decode(20493), String.valueOf(data.length));
            MdapUploader.reportRdsTtmInfo(StringDecoder.decode(20494), StringDecoder.decode(20495), operation, logParams);
        }
        return result;
    }

    @Override
    public int finitialize() {
        // The engine is closed through its CryptoSession type; a module that was never initialized
        // does nothing and returns 0.
        CryptoSession cryptoSession = this.cryptoInstance;
        if (cryptoSession != null) {
            cryptoSession.close();
        }
        return 0;
    }

    @Override
    public int initialize(Context context) {
        long startTime = System.currentTimeMillis();
        this.cryptoInstance = SecurityEngineRegistry.getInstance().getCryptoEngine();
        // Status is 0 when an engine was found and -1 otherwise; a failure is logged with a
        // TrustedException carrying -1.
        int status = this.cryptoInstance != null ? 0 : -1;
        if (status != 0) {
            Logger.logErrorWithException(StringDecoder.decode(20496), StringDecoder.decode(20497), new TrustedException(-1));
        }
        long endTime = System.currentTimeMillis();
        // The status that was passed to shouldSample is sent both as the report's label and as a
        // parameter.
        if (TrustedTerminalUtils.shouldSample(status)) {
            String statusText = String.valueOf(status);
            String elapsed = String.valueOf(endTime - startTime);
            String statusValue = String.valueOf(status);
            HashMap<String, String> logParams = new HashMap<>();
            logParams.put(StringDecoder.decode(20498), elapsed);
            logParams.put(StringDecoder.decode(20499), statusValue);
            MdapUploader.reportRdsTtmInfo(StringDecoder.decode(20500), StringDecoder.decode(20501), statusText, logParams);
        }
        return status;
    }
}
