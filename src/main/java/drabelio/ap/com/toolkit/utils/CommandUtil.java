/*
 * Runs `id` and gives what it prints: the user and groups the app's process runs as (root shows
 * as uid=0), or "" when it can't run.
 */
package drabelio.ap.com.toolkit.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class CommandUtil {
    private CommandUtil() {
    }

    public static String excuteCommand() {
        try {
            Process process = new ProcessBuilder("id").redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            process.waitFor();
            return out.toString(StandardCharsets.UTF_8.name()).trim();
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }
}
