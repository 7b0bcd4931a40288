/*
 * Runs envelope encryption and decryption through a native bridge. initialize records the bridge's
 * init status and fetches a crypto engine from the registry. encrypt and decrypt check their
 * inputs, pass every algorithm, key and IV field to a native event, and rebuild an
 * EvelopeCryptoResult from the JSON string it returns. Each operation times itself, logs a
 * TrustedException when its error code is nonzero, and uploads the elapsed time, the error code
 * and the stored initStatus whenever TrustedTerminalUtils.shouldSample allows. Call initialize
 * first, because initStatus stays -1 until it runs and every report carries it.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.legacy.encode.Base64Encode;
import com.alipay.alipaysecuritysdk.modules.core.CryptoEngine;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.MdapUploader;
import com.alipay.alipaysecuritysdk.modules.core.SecurityEngineRegistry;
import com.alipay.edge.legacy.face.EdgeException;
import com.alipay.edge.legacy.impl.EdgeNativeBridge;

import hienvt.StringDecoder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EvelopeCryptoModule implements IEvelopeCryptoModule {
    private static final String CRYPTO_DATA = null;
    private static final String SESSION_IV = null;
    private static final String SESSION_KEY = null;
    /**
     * Set by initialize from the registry. Within this class it is only tested for null, and a
     * null engine makes initialize return -2.
     */
    CryptoEngine cryptoInstance = null;
    /**
     * Starts at -1 and holds the native init result once initialize runs; 0 means the bridge
     * reported success.
     */
    private int initStatus = -1;

    static {
        // Runs when the class loads, so the class is registered with StringDecoder under index 554
        // before any decode call in its methods.
        StringDecoder.register(EvelopeCryptoModule.class, 554);
    }

    @Override
    public int finitialize() {
        // Releases nothing; initStatus and cryptoInstance keep their values after this call.
        return 0;
    }

    @Override
    public int initialize(Context context) {
        // Stays 0 only if the native init status is 0 and a crypto engine is found.
        int errorCode = 0;
        int invokeCode;
        long beginTime = System.currentTimeMillis();
        try {
            // lets the EdgeException catch compile; the native bridge does not declare it
            if (false) {
                throw (EdgeException) null;
            }
            // If the native init event throws EdgeException, initStatus keeps its previous value,
            // which is -1 on a first call, and the exception's code is kept as invokeCode.
            this.initStatus = (Integer) EdgeNativeBridge.scpInvokeEvent(-1904161268);
            // -1 is the code reported when the bridge returns normally with a nonzero status; for
            // example, initStatus 3 gives errorCode -1.
            invokeCode = -1;
        } catch (EdgeException e) {
            invokeCode = e.getErrorCode();
        }
        // For example, a first call whose bridge throws code 7 leaves initStatus at -1, so
        // errorCode becomes 7.
        if (this.initStatus != 0) {
            errorCode = invokeCode;
        }
        this.cryptoInstance = SecurityEngineRegistry.getInstance().getCryptoEngine();
        // A missing engine overrides any earlier code with -2, even after a native failure.
        if (this.cryptoInstance == null) {
            errorCode = -2;
        }
        if (errorCode != 0) {
            Logger.logErrorWithException(StringDecoder.decode(17741), StringDecoder.decode(17742), new TrustedException(errorCode));
        }
        long endTime = System.currentTimeMillis();
        // The error code is passed in, so whether a result is reported depends on that helper's
        // rule for the code.
        if (TrustedTerminalUtils.shouldSample(errorCode)) {
            String strInitStatus = String.valueOf(this.initStatus);
            String strTime = String.valueOf(endTime - beginTime);
            String strErrorCode = String.valueOf(errorCode);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(StringDecoder.decode(17743), strTime);
            hashMap.put(StringDecoder.decode(17744), strErrorCode);
            MdapUploader.reportRdsTtmInfo(StringDecoder.decode(17745), StringDecoder.decode(17746), strInitStatus, hashMap);
        }
        return errorCode;
    }

    @Override
    public EvelopeCryptoResult encrypt(EvelopeCryptoParams params, byte[] srcData) {
        // The two-argument forms delegate with a fixed decoded type string, and encrypt and
        // decrypt each use their own string.
        return encrypt(params, StringDecoder.decode(17740), srcData);
    }

    @Override
    public EvelopeCryptoResult decrypt(EvelopeCryptoParams params, byte[] srcData) {
        return decrypt(params, StringDecoder.decode(17739), srcData);
    }

    @Override
    public EvelopeCryptoResult encrypt(EvelopeCryptoParams params, String type, byte[] srcData) {
        // Null params, null data or empty data return null instead of a result object, so callers
        // must check for null before reading errorCode.
        if (params == null || srcData == null || srcData.length == 0) {
            return null;
        }
        // params.sessionFactor is not passed here; only decryption forwards it.
        return doEncrypt(params.masterAlgo, params.sessionAlgo, type, params.masterKey, params.sessionKey, params.seesionIV, srcData);
    }

    @Override
    public EvelopeCryptoResult decrypt(EvelopeCryptoParams params, String type, byte[] enData) {
        if (params == null || enData == null || enData.length == 0) {
            return null;
        }
        return doDecrypt(params.masterAlgo, params.sessionAlgo, type, params.masterKey, params.sessionKey, params.seesionIV, params.sessionFactor, enData);
    }

    private EvelopeCryptoResult doEncrypt(int masterAlgo, int sessionAlgo, String type, byte[] masterKey, byte[] sessionKey, byte[] seesionIV, byte[] srcData) {
        EvelopeCryptoResult encryptResult = new EvelopeCryptoResult();
        // Starts at -1 so that every early return below reports failure; only a fully parsed reply
        // sets 0.
        encryptResult.errorCode = -1;
        long beginTime = System.currentTimeMillis();
        try {
            // lets the EdgeException catch compile; the native bridge does not declare it
            if (false) {
                throw (EdgeException) null;
            }
            String resultStr = (String) EdgeNativeBridge.scpInvokeEvent(-1995311534, masterAlgo, sessionAlgo, masterKey, sessionKey, seesionIV, type, srcData);
            JSONObject data;
            try {
                // A reply that is not valid JSON is caught here and yields the -1 result.
                data = new JSONObject(resultStr);
            } catch (JSONException e) {
                e.printStackTrace();
                data = null;
            }
            if (data == null) {
                // The returns inside this try skip the logging and sampling below, so parse
                // failures are neither logged nor reported.
                return encryptResult;
            }
            // The key, IV and data are read in that order, and the first empty one stops the
            // parse. For example, a reply with a key and an IV but no data returns sessionKey and
            // seesionIV filled, with errorCode still -1.
            String key = data.optString(StringDecoder.decode(17729));
            String iv = data.optString(StringDecoder.decode(17730));
            String cryptoData = data.optString(StringDecoder.decode(17731));
            if (key == null || key.length() == 0) {
                return encryptResult;
            }
            encryptResult.sessionKey = Base64Encode.decode(key);
            if (iv == null || iv.length() == 0) {
                return encryptResult;
            }
            encryptResult.seesionIV = Base64Encode.decode(iv);
            if (cryptoData == null || cryptoData.length() == 0) {
                return encryptResult;
            }
            encryptResult.cryptoData = Base64Encode.decode(cryptoData);
            encryptResult.errorCode = 0;
        } catch (EdgeException edgeException) {
            // A native EdgeException supplies its own error code. Any other exception is only
            // printed and leaves errorCode at -1.
            encryptResult.errorCode = edgeException.getErrorCode();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (encryptResult.errorCode != 0) {
            Logger.logErrorWithException(StringDecoder.decode(17732), StringDecoder.decode(17733), new TrustedException(encryptResult.errorCode));
        }
        long endTime = System.currentTimeMillis();
        if (TrustedTerminalUtils.shouldSample(encryptResult.errorCode)) {
            String strInitStatus = String.valueOf(this.initStatus);
            String strTime = String.valueOf(endTime - beginTime);
            String strErrorCode = String.valueOf(encryptResult.errorCode);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(StringDecoder.decode(17734), strTime);
            hashMap.put(StringDecoder.decode(17735), strErrorCode);
            // Reports the length of the input plaintext, not of the output.
            hashMap.put(StringDecoder.decode(17736), String.valueOf(srcData.length));
            MdapUploader.reportRdsTtmInfo(StringDecoder.decode(17737), StringDecoder.decode(17738), strInitStatus, hashMap);
        }
        return encryptResult;
    }

    private EvelopeCryptoResult doDecrypt(int masterAlgo, int sessionAlgo, String type, byte[] masterKey, byte[] sessionKey, byte[] sessionIv, byte[] sessionFactor, byte[] encryptData) {
        EvelopeCryptoResult decryptResult = new EvelopeCryptoResult();
        long beginTime = System.currentTimeMillis();
        try {
            // lets the EdgeException catch compile; the native bridge does not declare it
            if (false) {
                throw (EdgeException) null;
            }
            // Takes the same arguments as native encryption plus sessionFactor, with the type
            // string just before the data.
            String resultStr = (String) EdgeNativeBridge.scpInvokeEvent(607456952, masterAlgo, sessionAlgo, masterKey, sessionKey, sessionIv, sessionFactor, type, encryptData);
            JSONObject data;
            try {
                data = new JSONObject(resultStr);
            } catch (JSONException e) {
                e.printStackTrace();
                data = null;
            }
            if (data == null) {
                return decryptResult;
            }
            // Only the plaintext field is read. errorCode becomes 0 only after that field decodes
            // without an exception.
            decryptResult.cryptoData = Base64Encode.decode(data.optString(StringDecoder.decode(17721)));
            decryptResult.errorCode = 0;
        } catch (EdgeException edgeException) {
            // Any other exception below is only printed.
            decryptResult.errorCode = edgeException.getErrorCode();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (decryptResult.errorCode != 0) {
            Logger.logErrorWithException(StringDecoder.decode(17722), StringDecoder.decode(17723), new TrustedException(decryptResult.errorCode));
        }
        long endTime = System.currentTimeMillis();
        if (TrustedTerminalUtils.shouldSample(decryptResult.errorCode)) {
            String strInitStatus = String.valueOf(this.initStatus);
            String strTime = String.valueOf(endTime - beginTime);
            String strErrorCode = String.valueOf(decryptResult.errorCode);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(StringDecoder.decode(17724), strTime);
            hashMap.put(StringDecoder.decode(17725), strErrorCode);
            // Reports the length of the input ciphertext.
            hashMap.put(StringDecoder.decode(17726), String.valueOf(encryptData.length));
            MdapUploader.reportRdsTtmInfo(StringDecoder.decode(17727), StringDecoder.decode(17728), strInitStatus, hashMap);
        }
        return decryptResult;
    }
}
