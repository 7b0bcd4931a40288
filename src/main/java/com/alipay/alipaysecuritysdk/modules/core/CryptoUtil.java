/*
 * Encrypts and decrypts strings with a key derived from a password. encrypt gets a fresh 16-byte
 * salt from createKeySpec, derives a 128-bit key over 10 iterations and encrypts under the IV from
 * getIv. It returns hex of the salt followed by the ciphertext. decrypt parses that hex, takes the
 * first 16 bytes as salt, derives the key again and decrypts the rest. Stored values decrypt only
 * while both sides keep the same IV, iteration count and key length.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.alipaysecuritysdk.common.legacy.encode.Base64Encode;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import hienvt.StringDecoder;

public final class CryptoUtil {
    /**
     * Returns null when either argument is blank, when the hex holds 16 bytes or fewer, when
     * anything throws, or when the result is not printable ASCII.
     */
    public static String decrypt(String key, String cipherHex) {
        String tag = StringDecoder.decode(13106);
        if (!StringUtils.isBlank(key) && !StringUtils.isBlank(cipherHex)) {
            try {
                PBEKeySpec keySpec = CryptoUtil.createKeySpec(key);
                // Each pair of hex digits becomes one byte; with an odd-length input the last
                // character is ignored, and a non-hex pair throws NumberFormatException, which is
                // caught and logged.
                int length = cipherHex.length() / 2;
                byte[] data = new byte[length];
                for (int index = 0; index < length; ++index) {
                    int offset = index * 2;
                    // A pair such as "ff" parses to 255, and byteValue turns it into -1.
                    data[index] = Integer.valueOf(cipherHex.substring(offset, offset + 2), 16).byteValue();
                }

                byte[] iv = CryptoUtil.getIv();
                byte[] plain;
                // With 16 bytes or fewer there is only salt and no ciphertext, so this path logs
                // an error and returns null.
                if (length <= 16) {
                    plain = null;
                } else {
                    // the first 16 bytes hold the salt, the rest is the ciphertext
                    PBEKeySpec saltedSpec = new PBEKeySpec(keySpec.getPassword(), Arrays.copyOf(data, 16), 10, 128);
                    byte[] encoded = SecretKeyFactory.getInstance(StringDecoder.decode(13107))
                            .generateSecret(saltedSpec).getEncoded();
                    SecretKeySpec secretKey = new SecretKeySpec(encoded, StringDecoder.decode(13108));
                    Cipher cipher = Cipher.getInstance(StringDecoder.decode(13109));
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
                    // Decrypts from offset 16 to the end, so a 48-byte input yields the plaintext
                    // of its last 32 bytes.
                    plain = cipher.doFinal(data, 16, length - 16);
                }

                if (plain == null) {
                    Logger.logError(tag, StringDecoder.decode(13110));
                    return null;
                }

                String text = new String(plain);
                // Text that decrypts but is not ASCII printable is rejected silently, without a
                // log entry.
                if (StringUtils.isAsciiPrintable(text)) {
                    return text;
                }
            } catch (Exception e) {
                Logger.logExceptionWithMessage(tag, StringDecoder.decode(13111), e);
            }
        }

        return null;
    }

    /**
     * Blank key or text gives null; any failure inside is logged and gives null. Because the salt
     * is random, the same input encrypts to different hex on each call.
     */
    public static String encrypt(String key, String plainText) {
        if (StringUtils.isBlank(key)) {
            return null;
        }

        if (StringUtils.isBlank(plainText)) {
            return null;
        }

        try {
            PBEKeySpec keySpec = CryptoUtil.createKeySpec(key);
            byte[] plainBytes = plainText.getBytes();
            byte[] iv = CryptoUtil.getIv();
            byte[] encoded = SecretKeyFactory.getInstance(StringDecoder.decode(13097)).generateSecret(keySpec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(encoded, StringDecoder.decode(13098));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(13099));
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            // This is the same 16-byte array that createKeySpec filled, so decrypt can rebuild the
            // key from it.
            byte[] salt = keySpec.getSalt();
            // output layout: salt followed by ciphertext
            ByteBuffer buffer = ByteBuffer.allocate(salt.length + cipher.getOutputSize(plainBytes.length));
            buffer.put(salt);
            // Writes the ciphertext into the buffer right after the 16 salt bytes.
            cipher.doFinal(ByteBuffer.wrap(plainBytes), buffer);
            return CryptoUtil.toHex(buffer.array());
        } catch (Exception e) {
            Logger.logExceptionWithMessage(StringDecoder.decode(13100), StringDecoder.decode(13101), e);
        }

        return null;
    }

    /**
     * Builds the IV from the characters at even indices 0 to 46 of a decoded string, 24 characters
     * in all, and Base64-decodes them. On failure it returns null, which makes the IvParameterSpec
     * constructor in encrypt and decrypt throw, and those methods catch it.
     */
    public static byte[] getIv() {
        try {
            String source = StringDecoder.decode(13112);
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < 48; index += 2) {
                builder.append(source.charAt(index));
            }

            return Base64Encode.decode(builder.toString());
        } catch (Exception e) {
            Logger.logException(StringDecoder.decode(13113), e);
        }

        return null;
    }

    /**
     * Loads a class by a decoded name, creates an instance and invokes a named method on it with a
     * new 16-byte array; the array is then used as the salt of a spec with 10 iterations and a
     * 128-bit key length.
     */
    public static PBEKeySpec createKeySpec(String key) throws UnsupportedEncodingException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // the random source class is resolved reflectively and fills a fresh 16-byte salt
        Class<?> randomClass = Class.forName(new String(Base64Encode.decode(StringDecoder.decode(13104))));
        Object random = randomClass.newInstance();
        Object[] args = new Object[1];
        Class[] argTypes = new Class[1];
        byte[] salt = new byte[16];
        argTypes[0] = salt.getClass();
        args[0] = salt;
        Method method = randomClass.getMethod(StringDecoder.decode(13105), argTypes);
        method.setAccessible(true);
        method.invoke(random, args);
        return new PBEKeySpec(key.toCharArray(), salt, 10, 128);
    }

    /**
     * Null input gives the decoded fallback instead of throwing.
     */
    private static String toHex(byte[] data) {
        if (data == null) {
            return StringDecoder.decode(13102);
        }

        StringBuffer buffer = new StringBuffer(data.length * 2);
        for (byte value : data) {
            String digits = StringDecoder.decode(13103);
            // Masking with 15 removes the sign bits, so the byte -1 gives index 15 for both its
            // high and its low digit.
            buffer.append(digits.charAt(value >> 4 & 15));
            buffer.append(digits.charAt(value & 15));
        }

        return buffer.toString();
    }

    /**
     * Picks the characters at indices 0, 4, 8 and so on up to 56 of one decoded string, 15
     * characters in all, so that string must have at least 57 characters.
     */
    public static String buildAlphabet() {
        StringBuilder alphabetBuilder = new StringBuilder();
        int i = 0;
        while (i < 58) {
            alphabetBuilder.append(StringDecoder.decode(13096).charAt(i));
            i += 4;
        }
        return alphabetBuilder.toString();
    }
}
