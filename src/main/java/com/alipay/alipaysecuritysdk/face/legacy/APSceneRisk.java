/*
 * Builds a JSON string that ties a scene to the device token and a colour signature. getSceneRisk
 * gets the token from APDID and signs token, scene id and extra data through APSign. It then packs
 * the token, scene id, colour info and signed source into one object. initSceneRisk only starts
 * token initialisation for the app.
 */
package com.alipay.alipaysecuritysdk.face.legacy;

import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecExceptionEnums;
import com.alipay.alipaysecuritysdk.common.legacy.model.InitResultListener;
import com.alipay.alipaysecuritysdk.common.legacy.model.TokenResult;

import hienvt.StringDecoder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APSceneRisk {
    public static final String KEY_TOKEN = null;
    public static final String KEY_SIGN = null;
    public static final String KEY_SIGN_FACTOR = null;
    public static final String KEY_SCENE = null;

    static {
        StringDecoder.init(APSceneRisk.class, 109);
    }

    /**
     * Shorthand for the full form with label type 0.
     */
    public static String getSceneRisk(String appName, int sceneId, String bizToken, String extraData, Map<String, String> extraParams) throws APSecException {
        return getSceneRisk(0, appName, sceneId, bizToken, extraData, extraParams);
    }

    public static void initSceneRisk(String appName, Map<String, String> inputParams) throws APSecException {
        // The initialisation result is ignored, because the listener does nothing.
        APDID.initToken(appName, inputParams, new InitResultListener() {
            @Override
            public final void onResult(Boolean success, TokenResult result, String message) {
            }
        });
    }

    public static String getSceneRisk(int labelType, String appName, int sceneId, String bizToken, String extraData, Map<String, String> extraParams) throws APSecException {
        JSONObject result = new JSONObject();
        // Throws CONTEXT_NULL when the SDK is not ready. A null token is replaced by the fallback
        // string, while a blank one is kept.
        String apdidToken = APDID.getApdidToken(appName);
        String fallback = StringDecoder.decode(26639);
        if (apdidToken == null) {
            apdidToken = fallback;
        }

        // Plain string concatenation: token "T", scene 7 and extra data "x" give "T7x". A null
        // extraData adds the text "null".
        String signSource = apdidToken + sceneId + extraData;
        String colorInfo = APSign.getColorInfo(labelType, bizToken, signSource, extraParams);
        if (colorInfo == null) {
            colorInfo = fallback;
        }

        try {
            result.put(StringDecoder.decode(26640), apdidToken);
            result.put(StringDecoder.decode(26641), sceneId);
            result.put(StringDecoder.decode(26642), colorInfo);
            result.put(StringDecoder.decode(26643), signSource);
        } catch (JSONException e) {
            // Any JSON error becomes SCENE_RISK_BUILD_RESULT_ERR instead of a JSONException.
            throw new APSecException(APSecExceptionEnums.SCENE_RISK_BUILD_RESULT_ERR);
        }

        return result.toString();
    }
}
