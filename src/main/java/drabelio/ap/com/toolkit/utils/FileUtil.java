/*
 * Reads whole text files into strings, returning null instead of throwing when a read fails. It
 * also keeps one lazily loaded copy of a fixed file's contents that every caller of getMapsContent
 * shares, loaded once under a lock.
 */
package drabelio.ap.com.toolkit.utils;

import hienvt.StringDecoder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class FileUtil {

    private static final String MAPS_PATH = null;
    /**
     * volatile so a thread that sees non-null on the unlocked fast path also sees the complete
     * string. It is never cleared, so later changes to the file are not picked up.
     */
    private static volatile String mapsContentCache = null;
    private static final Object mapsLock;

    static {
        StringDecoder.initClass(FileUtil.class, 452);
        mapsLock = new Object();
    }

    public static String getMapsContent() {
        if (mapsContentCache != null) {
            return mapsContentCache;
        }

        synchronized (mapsLock) {
            // Rechecked under the lock so threads racing past the first check read the file once.
            // A failed read leaves the cache null, so the next call retries.
            if (mapsContentCache == null) {
                mapsContentCache = readFileContentInternal(StringDecoder.decode(8335));
            }
            return mapsContentCache;
        }
    }

    public static String readFileContent(String path) {
        // Null or blank paths return null without opening anything, matching a failed read.
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        return readFileContentInternal(path);
    }

    private static String readFileContentInternal(String path) {
        BufferedReader reader = null;
        try {
            // Appends only the count actually read, so a short final chunk adds no stale chars; an
            // empty file yields an empty string, not null.
            StringBuilder sb = new StringBuilder(8192);
            reader = new BufferedReader(new FileReader(path));
            char[] buffer = new char[1024];
            int bytesRead;
            while ((bytesRead = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, bytesRead);
            }
            return sb.toString();
        } catch (IOException e) {
            // FileNotFoundException is an IOException, so a missing file also gives null.
            return null;
        } finally {
            // reader is still null if the FileReader constructor threw, so close is skipped; a
            // close failure is ignored because the result is already decided.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
