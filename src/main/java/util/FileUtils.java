/*
 * Text file helpers of the logging pipeline, in UTF-8.
 */
package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtils {
    private FileUtils() {
    }

    /** Moves source to target, replacing it, and creates the target's folder if missing. */
    public static void moveFile(File source, File target) throws IOException {
        // A bare file name has a null parent, and an existing folder skips mkdirs; a failed mkdirs
        // throws before anything is moved.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        // REPLACE_EXISTING overwrites a target that is already there, where Files.move would
        // otherwise throw.
        Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static String readString(File file) throws IOException {
        // Reads the whole file into memory, then decodes it as UTF-8.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void writeString(File file, String content, boolean append) throws IOException {
        // With append false the file is truncated first; a missing file is created, but a missing
        // folder makes the open fail.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
