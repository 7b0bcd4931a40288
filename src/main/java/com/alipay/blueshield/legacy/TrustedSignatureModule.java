/*
 * Produces request signatures through the native bridge and returns them in a map together with a
 * status code and the switch value that applied. getSign reads the type, app key and message from
 * the params map. Types 0 and 1 use the guard-sign event and may add a device color label. Type 4
 * first runs a one-time native init, then the trusted-sign event with a version and extra data.
 * Any other type yields 402. initialize loads the sign and color switches from global config and
 * should run first, because both default to 0. Sampled calls upload timing, lengths and results.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.MdapUploader;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;
import com.alipay.edge.legacy.face.EdgeException;
import com.alipay.edge.legacy.impl.EdgeNativeBridge;

import hienvt.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TrustedSignatureModule implements ITrustedSignatureModule{
    private static final int OPEN = 0;
    private Context context;
    /**
     * Default sign switch, used when params carry no switch of their own. It stays 0 when the
     * config value is missing or not an integer.
     */
    private int signSwitch = 0;
    /**
     * Only the value 1 turns on the device color entry in appendDeviceColor.
     */
    private int colorSwitch = 0;
    private String signSwitchStr;
    private String colorSwitchStr;

    /**
     * Native init status for type 4. While it is 0, every type-4 call runs init again, and once
     * nonzero it is kept. volatile makes the stored status visible across threads.
     */
    private volatile int initStatus = 0;

    static {
        StringDecoder.init(TrustedSignatureModule.class, 396);
    }

    public TrustedSignatureModule(){
        // Both strings start from the same decoded default until initialize replaces them with
        // values from global config.
        signSwitchStr = StringDecoder.decode(12761);
        colorSwitchStr = signSwitchStr;
    }

    private void appendDeviceColor(HashMap<String, String > retMap){
        if (1 != colorSwitch){
            return;
        }
        // Any failure here is printed and swallowed, so signing still returns, just without the
        // color entry.
        try {
            String promise = SdkContext.getInstance().colorLabelProvider.getColorLabel(0, SdkContext.getInstance().userId, null);
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(12762), promise);
            // Stored under its own key as a one-field JSON object string, alongside the signature
            // entries.
            retMap.put(StringDecoder.decode(12763), json.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private HashMap<String, String > compatSecurityGuardSign(int type, String appKey, String scf, String signIn, int signSwitch)
            throws TrustedException{
        return doTrustedSecurityGuardSign(type, appKey, scf, signIn);
    }

    private HashMap<String, String> computeTrustedSign(int type, int secversion, String secDatas, String appKey, String scf, String signIn)
            throws TrustedException{
        String edgeKey = StringDecoder.decode(12764);
        String mainKey = StringDecoder.decode(12765);
        String scnKey = StringDecoder.decode(12766);
        String scnDKey = StringDecoder.decode(12767);
        HashMap<String,String> signs = new HashMap<>();
        String result = null;
        try {
            Object[] args = new Object[6];
            // The message is encoded with the decoded charset name. An unknown charset becomes
            // TrustedException 401.
            byte[] byteSign = signIn.getBytes(StringDecoder.decode(12768));
            // the native bridge may throw EdgeException without declaring it
            if (false) {
                throw (EdgeException) null;
            }
            args[0] = type;
            args[1] = secversion;
            args[2] = secDatas;
            args[3] = appKey;
            args[4] = scf;
            args[5] = byteSign;
            result = (String) EdgeNativeBridge.scpInvokeEvent(-1278760675, args);
        }  catch (UnsupportedEncodingException e){
            throw  new TrustedException(401);
        }catch (EdgeException e) {
            throw new TrustedException(e.getErrorCode());
        }
        try {
            JSONObject json = new JSONObject(result);
            // Two keys are required: a missing one makes getString throw, which becomes 403. The
            // third key falls back to a decoded default through optString.
            signs.put(scnDKey, json.getString(scnDKey));
            signs.put(scnKey, json.getString(scnKey));
            signs.put(mainKey, json.optString(mainKey, StringDecoder.decode(12769)));

            // The optional edge field is forwarded with secDatas to a detection report. Any
            // failure there is ignored so it cannot break signing.
            if (json.has(edgeKey)) {
                try {
                    MdapUploader.reportEdgeDetecting(StringDecoder.decode(12770), secDatas, json.getString(edgeKey));
                } catch (Throwable t) {
                    t.toString();
                }
            }

        } catch (JSONException e) {
            throw new TrustedException(403);
        }

        return signs;
    }

    private HashMap<String, String > doTrustedSecurityGuardSign(int type, String appKey, String scf, String signIn) throws TrustedException {
        String signKey = StringDecoder.decode(12772);
        HashMap<String,String > signs = new HashMap<>();
        String result = null;
        try {
            Object args [] = new Object[4];
            byte[] byteSign = signIn.getBytes(StringDecoder.decode(12771));
            // the native bridge may throw EdgeException without declaring it
            if (false) {
                throw (EdgeException) null;
            }
            args[0] = type;
            args[1] = appKey;
            args[2] = scf;
            args[3] = byteSign;
            result = (String) EdgeNativeBridge.scpInvokeEvent(719963126, args);
            // The raw native string is returned under a single key and is not parsed as JSON,
            // unlike in computeTrustedSign.
            signs.put(signKey, result);
        } catch (UnsupportedEncodingException e) {
            throw  new TrustedException(401);
        } catch (EdgeException e) {
            throw new TrustedException(e.getErrorCode());
        }

        return signs;
    }

    @Override
    public HashMap<String, String> getSign(HashMap<String, Object> params) {

        long start_ms = SystemClock.elapsedRealtime();
        String tag = StringDecoder.decode(12773);
        int error_code = 0;
        HashMap<String, String> signs = null;

        // These defaults (-1, null, 0) remain when the params are invalid, and the final map and
        // report then carry them.
        int type = -1;
        String appKey = null;
        String messageIn = null;
        int len = 0;
        String scf = null;
        int signSwitchIn = -1;

        if (params != null) {
            Object objMType = params.get(StringDecoder.decode(12774));
            Object objAppkey = params.get(StringDecoder.decode(12775));
            Object objSignIn = params.get(StringDecoder.decode(12776));

            if (objMType != null && objAppkey != null && objSignIn != null) {
                try {
                    // A wrong value type, such as a Long for the type or a non-String key, throws
                    // ClassCastException, and the catch below turns it into 401.
                    type = (int) objMType;
                    appKey = (String) objAppkey;
                    messageIn = (String) objSignIn;
                    len = messageIn.length();
                    Object objSwitch = params.get(StringDecoder.decode(12778));
                    // A switch in params overrides the configured one. For example, with no switch
                    // in params and a config value of 1, signSwitchIn is 1.
                    signSwitchIn = (objSwitch != null) ? (int) objSwitch : signSwitch;

                    Object objScf = params.get(StringDecoder.decode(12777));
                    // When scf is missing, a decoded default is used.
                    scf = (objScf != null) ? (String) objScf : StringDecoder.decode(12779);
                } catch (Throwable tx) {
                    error_code = 401;
                }
            } else {
                error_code = 401;
            }
        } else {
            error_code = 401;
        }

        // only signs when the parameters were read without error
        if (error_code == 0) {
            switch (type) {
                case 0:
                case 1:
                    try {
                        signs = compatSecurityGuardSign(type, appKey, scf, messageIn, signSwitchIn);
                    } catch (EdgeException e) {
                        error_code = e.getErrorCode();
                        break;
                    }

                    // Reached only when signing succeeded, so signs is the non-null map from the
                    // guard sign.
                    appendDeviceColor(signs);

                    break;

                case 4:
                    long beforeInit = 0L;
                    long afterInit = 0L;
                    try {
                        // the native bridge may throw EdgeException without declaring it
                        if (false) {
                            throw (EdgeException) null;
                        }
                        beforeInit = SystemClock.elapsedRealtime();
                        // Init runs on the first type-4 call and is skipped on later calls once it
                        // has returned a nonzero status.
                        if (initStatus == 0) {
                            initStatus = (Integer) EdgeNativeBridge.scpInvokeEvent(-2024760659);
                        }

                        afterInit = SystemClock.elapsedRealtime();
                    } catch (EdgeException e) {
                        error_code = e.getErrorCode();
                        Logger.logErrorQuiet(tag, StringDecoder.decode(12782) + error_code +StringDecoder.decode(12783)+ (afterInit - beforeInit));
                        break;
                    }

                    Object objVersion = params.get(StringDecoder.decode(12780));
                    Object objSecDatas = params.get(StringDecoder.decode(12781));

                    // secDatas is required for type 4, and its absence gives 401. The version
                    // defaults to 0 when absent.
                    if (objSecDatas != null) {
                        int version;
                        String secDatas;
                        try {
                            version = (objVersion != null) ? (int) objVersion : 0;
                            secDatas = (String) objSecDatas;
                        } catch (Throwable tx) {
                            error_code = 401;
                            break;
                        }

                        try {
                            signs = computeTrustedSign(type, version, secDatas, appKey, scf, messageIn);
                        } catch (EdgeException e) {
                            error_code = e.getErrorCode();
                        }

                    } else {
                        error_code = 401;
                    }

                    break;

                default:
                    error_code = 402;
                    break;
            }
        }

        if (error_code != 0) {
            Logger.logErrorQuiet(tag, StringDecoder.decode(12784) + error_code);
        }

        // Callers always receive a non-null map. On failure it holds only the status code and
        // switch entries.
        if (signs == null) {
            signs = new HashMap<>();
        }
        // The status code and switch are added to every result, success or failure, so callers
        // read the outcome from the map rather than from an exception.
        signs.put(StringDecoder.decode(12785), String.valueOf(error_code));
        signs.put(StringDecoder.decode(12786), String.valueOf(signSwitchIn));
        long end_ms = SystemClock.elapsedRealtime();

        if (TrustedTerminalUtils.shouldSample(error_code)) {
            String initStartup = String.valueOf(initStatus);
            String errCode = String.valueOf(error_code);
            HashMap<String,String> maps = new HashMap<>();
            maps.put(StringDecoder.decode(12787),String.valueOf(type));
            maps.put(StringDecoder.decode(12788),String.valueOf(len));
            maps.put(StringDecoder.decode(12789),String.valueOf(end_ms - start_ms));
            maps.put(StringDecoder.decode(12790),errCode);
            maps.put(StringDecoder.decode(12791), String.valueOf(signSwitchIn));
            // Two result entries are copied into the report. When signing failed they are absent
            // from signs, so null values are stored.
            String snap = signs.get(StringDecoder.decode(12792));
            maps.put(StringDecoder.decode(12793), snap);
            String data = signs.get(StringDecoder.decode(12794));
            maps.put(StringDecoder.decode(12795), data);
            // The third argument is the native init status, so the type-4 init state appears in
            // every sampled report.
            MdapUploader.reportRdsTtmInfo(StringDecoder.decode(12796), StringDecoder.decode(12797), initStartup, maps);
        }
        return signs;
    }

    @Override
    public int initialize(Context context) {

        this.context = context;

        // Replaces the constructor defaults. Parsing below falls back to 0 when either value is
        // null or not numeric.
        signSwitchStr = GlobalConfig.getGlobalSwitch(StringDecoder.decode(12798));
        colorSwitchStr = GlobalConfig.getGlobalSwitch(StringDecoder.decode(12799));

        try {
            signSwitch = Integer.parseInt(signSwitchStr);
        } catch (Throwable tx) {
            signSwitch = 0;
        }
        try {
            colorSwitch = Integer.parseInt(colorSwitchStr);
        } catch (Throwable tx) {
            colorSwitch = 0;
        }
        return 0;
    }

    @Override
    public int finitialize() {
        return 0;
    }
}
