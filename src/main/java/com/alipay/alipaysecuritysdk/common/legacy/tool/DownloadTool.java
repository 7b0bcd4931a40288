/*
 * Downloads the whole body of a URL into a byte array. readFileFromUrl opens an HTTP connection
 * and passes its input stream to getBytesByInputStream, which copies it chunk by chunk into
 * memory; the connection is then disconnected. Every failure is logged and turned into a null
 * result. A caller therefore sees null alike for a null URL, a network error or a read error.
 */
package com.alipay.alipaysecuritysdk.common.legacy.tool;

import com.alipay.alipaysecuritysdk.modules.core.Logger;

import hienvt.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTool {
    /**
     * Copies the stream to its end through an 8192-byte buffer. A 20000-byte stream takes reads of
     * 8192, 8192 and 3616 bytes, then read returns -1 and the loop stops. Returns null if any read
     * or write throws.
     */
    private static byte[] getBytesByInputStream(InputStream inputStream) {
        String inputCloseMessage = StringDecoder.decode(15310);
        String outputCloseMessage = StringDecoder.decode(15311);
        String tag = StringDecoder.decode(15312);
        BufferedInputStream bufferedInput = new BufferedInputStream(inputStream);
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(byteOutput);
        byte[] buffer = new byte[8192];

        byte[] result;
        try {
            while(true) {
                int read = bufferedInput.read(buffer);
                if (read <= 0) {
                    // The BufferedOutputStream may still hold the last chunk, so it must be
                    // flushed before the array is taken, or the tail would be missing from the
                    // result.
                    bufferedOutput.flush();
                    result = byteOutput.toByteArray();
                    break;
                }

                bufferedOutput.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Logger.logError(tag, StringDecoder.decode(15313));
            return null;
        } finally {
            // Close failures are only logged; the bytes already collected are still returned.
            // Closing the buffered input also closes the stream that was passed in.
            try {
                bufferedOutput.close();
            } catch (IOException e) {
                Logger.logError(tag, outputCloseMessage);
            }

            try {
                bufferedInput.close();
            } catch (IOException e) {
                Logger.logError(tag, inputCloseMessage);
            }

        }

        return result;
    }

    public static byte[] readFileFromUrl(String url) {
        String tag = StringDecoder.decode(15314);
        byte[] data = null;
        if (url == null) {
            return null;
        }

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(StringDecoder.decode(15315));
            inputStream = connection.getInputStream();
            data = getBytesByInputStream(inputStream);
        } catch (Exception e) {
            // Any exception leaves data null, including a malformed URL or an HTTP error status
            // raised by getInputStream.
            Logger.logErrorQuiet(tag, StringDecoder.decode(15316));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.logThrowable(tag, e);
                }
            }
        }

        return data;
    }
}
