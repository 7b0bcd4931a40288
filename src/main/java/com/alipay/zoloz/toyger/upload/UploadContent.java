/*
 * The envelope of an encrypted result for the server: the JSON {"data", "key", "utf8"} with the
 * encrypted bytes and the wrapped key in base64, and its SHA-256 as the signature.
 */
package com.alipay.zoloz.toyger.upload;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UploadContent {
    public final byte[] content;
    public final byte[] contentSig;

    public UploadContent(byte[] data, byte[] key, boolean utf8) {
        JSONObject envelope = new JSONObject();
        envelope.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
        envelope.put("key", Base64.encodeToString(key, Base64.NO_WRAP));
        envelope.put("utf8", utf8);
        content = envelope.toJSONString().getBytes(StandardCharsets.UTF_8);
        contentSig = sign(content);
    }

    public static byte[] sign(byte[] content) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(content);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
