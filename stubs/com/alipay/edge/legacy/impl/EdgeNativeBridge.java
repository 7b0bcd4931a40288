/*
 * Stand-in for the edge security native library, which is not part of the project. It answers the
 * events that the crypto and trust engines send: the engine starts (2009), encrypts and decrypts
 * with AES in Java, reports its hardware ready with status 0, and tears down. For the trusted
 * terminal it starts the envelope and signature engines, seals and opens envelopes (data under a
 * session key, the session key under the caller's master key, AES in Java, answered as JSON under
 * the module's own keys), and runs trusted engines, whose functions answer with a digest of their
 * engine, name and arguments. For the device colour it answers as the device-colour stand-in
 * does: the colour info is a digest of what is signed, the label one per type and scene, and
 * init gives "0". Any other event fails with EdgeException, thrown as the native code
 * does, without a declaration.
 */
package com.alipay.edge.legacy.impl;

import android.content.Context;

import com.alipay.edge.legacy.face.EdgeException;

import hienvt.StringDecoder;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import standin.NativeStandIns;

public final class EdgeNativeBridge {
    static final int UNSUPPORTED = 1;

    private EdgeNativeBridge() {
    }

    public static int initSI(Context context, String authCode) {
        return 0;
    }

    public static Object scpInvokeEvent(int event, Object... args) {
        try {
            switch (event) {
                case 314226050:
                    return 2009;
                case -607803491:
                    return NativeStandIns.encrypt((byte[]) args[0]);
                case -1791144970:
                    return NativeStandIns.decrypt((byte[]) args[0]);
                case 738741377:
                case -365867877:
                case -1904161268:
                case -2024760659:
                case 2094307553:
                case 985439871:
                    return 0;
                case -1995311534:
                    return seal((byte[]) args[2], (byte[]) args[3], (byte[]) args[4], (byte[]) args[6]);
                case 607456952:
                    return open((byte[]) args[2], (byte[]) args[3], (byte[]) args[4], (byte[]) args[7]);
                case 1064552515:
                    return NativeStandIns.digest(args);
                case 804497118:
                    return Boolean.TRUE;
                case -385037678:
                    return NativeStandIns.digest("info", args[0], args[1], args[2],
                            Base64.getEncoder().encodeToString((byte[]) args[3]), args[4]);
                case -1265978226:
                    return NativeStandIns.digest("label", args[0], args[1], args[2]).substring(0, 16);
                case 402313584:
                    return "0";
                case -1413028800:
                case -1205199742:
                case 533853635:
                    return null;
                default:
                    return sneakyThrow(new EdgeException(UNSUPPORTED, "event " + event));
            }
        } catch (GeneralSecurityException e) {
            return sneakyThrow(new EdgeException(UNSUPPORTED, e.getMessage()));
        }
    }

    private static String seal(byte[] masterKey, byte[] sessionKey, byte[] iv, byte[] plain)
            throws GeneralSecurityException {
        SecureRandom random = new SecureRandom();
        if (sessionKey == null) {
            sessionKey = new byte[16];
            random.nextBytes(sessionKey);
        }
        if (iv == null) {
            iv = new byte[16];
            random.nextBytes(iv);
        }
        Base64.Encoder base64 = Base64.getEncoder();
        Map<String, String> answer = new HashMap<>();
        answer.put(StringDecoder.decode(17729),
                base64.encodeToString(aes(Cipher.ENCRYPT_MODE, masterKey, null, sessionKey)));
        answer.put(StringDecoder.decode(17730), base64.encodeToString(iv));
        answer.put(StringDecoder.decode(17731), base64.encodeToString(aes(Cipher.ENCRYPT_MODE, sessionKey, iv, plain)));
        return new JSONObject(answer).toString();
    }

    private static String open(byte[] masterKey, byte[] sealedKey, byte[] iv, byte[] data)
            throws GeneralSecurityException {
        byte[] sessionKey = aes(Cipher.DECRYPT_MODE, masterKey, null, sealedKey);
        Map<String, String> answer = new HashMap<>();
        answer.put(StringDecoder.decode(17721),
                Base64.getEncoder().encodeToString(aes(Cipher.DECRYPT_MODE, sessionKey, iv, data)));
        return new JSONObject(answer).toString();
    }

    /** AES/CBC with an IV, or AES/ECB for a key under the master key. */
    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance(iv == null ? "AES/ECB/PKCS5Padding" : "AES/CBC/PKCS5Padding");
        if (iv == null) {
            cipher.init(mode, spec);
        } else {
            cipher.init(mode, spec, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> Object sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
