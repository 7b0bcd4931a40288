/*
 * Turns strings and byte arrays into hex digest strings through MessageDigest. hashString encodes
 * its text and passes the bytes to digestHex. digestShort formats only the first 16 bytes of its
 * hash, while digestHex formats every byte. FileReport calls both on the same file content.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.security.MessageDigest;

import hienvt.StringDecoder;

public final class DigestUtil {
    /**
     * A null meta throws inside the try and gives null.
     */
    public static String hashString(String meta) {
        try {
            return digestHex(meta.getBytes(StringDecoder.decode(13310)));
        } catch (Exception e) {
            Logger.logException(StringDecoder.decode(13311), e);
        }

        return null;
    }

    /**
     * Returns null for null or empty data and swallows every exception without logging.
     */
    public static String digestShort(byte[] data) {
        try {
            if ((data != null) && (data.length != 0)) {
                MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(13316));
                digest.update(data);
                byte[] hash = digest.digest();
                StringBuilder builder = new StringBuilder();
                // Reads exactly 16 hash bytes, so a digest shorter than 16 bytes would throw and
                // give null.
                for (int index = 0; index < 16; ++index) {
                    builder.append(String.format(StringDecoder.decode(13317), hash[index]));
                }

                return builder.toString();
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Empty or null data returns the decoded fallback string rather than null; only a failure
     * during hashing returns null.
     */
    public static String digestHex(byte[] data) {
        if ((data != null) && (data.length != 0)) {
            try {
                MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(13312));
                digest.update(data);
                byte[] hash = digest.digest();
                StringBuilder builder = new StringBuilder();
                for (int index = 0; index < hash.length; ++index) {
                    builder.append(String.format(StringDecoder.decode(13313), hash[index]));
                }

                return builder.toString();
            } catch (Exception e) {
                Logger.logException(StringDecoder.decode(13314), e);
                return null;
            }
        }

        return StringDecoder.decode(13315);
    }
}
