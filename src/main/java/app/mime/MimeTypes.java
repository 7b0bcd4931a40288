/*
 * Maps a file extension to a MIME type, checking a small fixed table first and falling back to the
 * platform MimeTypeMap.
 */
package app.mime;

import android.webkit.MimeTypeMap;

import hienvt.StringDecoder;

import java.util.Map;

import app.collection.MapFactory;

public abstract class MimeTypes {
    private static final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

    private static final Map<String, String> forwardMap = MapFactory.of(
            StringDecoder.decode(20684), StringDecoder.decode(20685),
            StringDecoder.decode(20686), StringDecoder.decode(20687));

    private static final Map<String, String> reverseMap = MapFactory.of(
            StringDecoder.decode(20685), StringDecoder.decode(20684),
            StringDecoder.decode(20687), StringDecoder.decode(20686));

    public static String getMimeType(String extension) {
        // The table is keyed by extension; anything not found there goes to MimeTypeMap, which
        // returns null for an unknown extension.
        String mime = forwardMap.get(extension);
        if (mime != null) {
            return mime;
        }
        return mimeTypeMap.getMimeTypeFromExtension(extension);
    }
}
