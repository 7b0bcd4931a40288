/*
 * Collects file paths for one report type, each with a list of distinct lines, and turns them into
 * a JSON array. Each entry adds the file's size, its modification time in seconds and two digests
 * of its current content. The digests and file data are read when toJsonArray runs, not when
 * addFile is called.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import hienvt.StringDecoder;

public final class FileReport {
    private int type = 0;
    /**
     * Each path maps to its lines in insertion order; the order of the paths in the output follows
     * HashMap iteration.
     */
    private Map<String, List<String>> files = new HashMap<>();

    public FileReport(int type) {
        this.type = type;
    }

    /**
     * The same line is never stored twice for one path, but every call for a new path creates a
     * fresh list.
     */
    public final void addFile(String filePath, String line) {
        if (this.files.containsKey(filePath)) {
            if (!this.files.get(filePath).contains(line)) {
                this.files.get(filePath).add(line);
            }
        } else {
            List<String> lines = new ArrayList<>();
            lines.add(line);
            this.files.put(filePath, lines);
        }
    }

    /**
     * Returns null when no files were added; otherwise each call reads every file again.
     */
    public final JSONArray toJsonArray() {
        if (!this.files.isEmpty()) {
            JSONArray result = new JSONArray();
            for (String filePath : this.files.keySet()) {
                JSONObject entry = new JSONObject();
                JSONArray lines = new JSONArray(this.files.get(filePath));
                try {
                    byte[] content = FileUtils.readBytes(filePath);
                    long size = FileUtils.fileSize(filePath);
                    File file = new File(filePath);
                    // A missing file gets 0; otherwise milliseconds are divided by 1000, so 1500
                    // ms becomes 1.
                    long lastModified = file.exists() ? file.lastModified() / 1000L : 0L;
                    String md5 = DigestUtil.digestShort(content);
                    String sha = DigestUtil.digestHex(content);
                    entry.put(StringDecoder.decode(15371), this.type);
                    entry.put(StringDecoder.decode(15372), filePath);
                    entry.put(StringDecoder.decode(15373), lines);
                    entry.put(StringDecoder.decode(15374), md5);
                    entry.put(StringDecoder.decode(15375), sha);
                    entry.put(StringDecoder.decode(15376), size);
                    entry.put(StringDecoder.decode(15377), lastModified);
                } catch (JSONException e) {
                }

                // If a put throws JSONException, the partly filled entry is still appended.
                result.put(entry);
            }

            return result;
        }

        return null;
    }
}
