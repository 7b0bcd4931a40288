/*
 * Seals a verification result for the server: the pieces and their meta as JSON, encrypted with a
 * new AES key, and that key wrapped with the server's RSA public key.
 */
package com.drabelio.builder.upload;

import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.blob.model.Meta;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each encrypt call makes a fresh AES key and IV, so getKey must be read after the encrypt whose
 * body it opens and before the next call replaces it.
 */
public class UploadEncryptor {
    private final String publicKey;
    /**
     * Null until the first encrypt, and overwritten by each later one.
     */
    private byte[] wrappedKey;

    public UploadEncryptor(String publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] encrypt(BlobElem[] blobs, Meta meta) {
        JSONArray pieces = new JSONArray();
        for (BlobElem blob : blobs) {
            JSONObject piece = new JSONObject();
            // Each blob becomes {"type","subType","content"} with its bytes in base64 without line
            // breaks; for example, bytes 01 02 03 become "AQID".
            piece.put("type", blob.type);
            piece.put("subType", blob.subType);
            piece.put("content", Base64.encodeToString(blob.content, Base64.NO_WRAP));
            pieces.add(piece);
        }
        JSONObject payload = new JSONObject();
        payload.put("meta", meta);
        payload.put("blobs", pieces);
        try {
            // One SecureRandom feeds both the 128-bit key and the 16-byte IV.
            SecureRandom random = new SecureRandom();
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, random);
            SecretKey key = generator.generateKey();
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = aes.doFinal(payload.toJSONString().getBytes(StandardCharsets.UTF_8));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            PublicKey serverKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            rsa.init(Cipher.ENCRYPT_MODE, serverKey);
            // The wrapped key is as long as the RSA modulus, for example 256 bytes for a 2048-bit
            // key.
            wrappedKey = rsa.doFinal(key.getEncoded());
            // The output is the IV followed by the ciphertext, so the server splits off the first
            // 16 bytes; a 20-byte JSON pads to 32 bytes, giving 48 bytes in all.
            return ByteBuffer.allocate(iv.length + body.length).put(iv).put(body).array();
        } catch (GeneralSecurityException e) {
            // Checked crypto failures become an unchecked exception; when the failure comes before
            // the key is wrapped, wrappedKey keeps its earlier value.
            throw new IllegalStateException(e);
        }
    }

    /** The AES key of the last encrypt, wrapped with the server's key. */
    public byte[] getKey() {
        return wrappedKey;
    }

    /** The payload is UTF-8 JSON. */
    public boolean isUTF8() {
        return true;
    }
}
