/*
 * Compresses a string with GZIP and returns the result as Base64 text on a single line. Blank
 * input and any failure both return the same decoded empty value, so callers cannot tell them
 * apart.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import hienvt.StringDecoder;

public final class GzipUtil {
    /**
     * The bytes are copied in chunks of 1024 from an in-memory stream into the GZIP stream.
     */
    public static String gzipBase64(String data) {
        boolean blank = StringUtils.isBlank(data);
        String empty = StringDecoder.decode(13264);
        if (blank) {
            return empty;
        }

        try {
            ByteArrayInputStream input = new ByteArrayInputStream(data.getBytes(StringDecoder.decode(13265)));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(output);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }

                gzip.write(buffer, 0, read);
            }

            gzip.flush();
            // Closing the GZIP stream before toByteArray writes the trailer; reading the bytes
            // earlier would give incomplete output.
            gzip.close();
            byte[] compressed = output.toByteArray();
            output.flush();
            output.close();
            input.close();
            // Flag 2 is Base64.NO_WRAP, so the text has no line breaks.
            return new String(Base64.encode(compressed, 2));
        } catch (Exception e) {
            Logger.logException(StringDecoder.decode(13266), e);
        }

        return empty;
    }
}
