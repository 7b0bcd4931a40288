/*
 * Checks the running process and the device for signs of the Frida toolkit through seven probes:
 * file existence, environment variables, the shared memory-map text from FileUtil, output of an
 * external command, a TCP table file, and per-thread status files. detectFrida runs them in a
 * fixed order and stops at the first hit, so later probes such as spawning a process run only when
 * earlier ones found nothing. Every probe treats a missing or unreadable source as not found
 * rather than failing.
 */
package drabelio.ap.com.toolkit.utils;

import hienvt.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class FridaDetector {

    private static final List<String> FRIDA_LIBRARIES = Arrays.asList(
            StringDecoder.decode(6945),
            StringDecoder.decode(6946),
            StringDecoder.decode(6943),
            StringDecoder.decode(6944)
    );

    /**
     * One list drives two checks: checkFridaPorts appends each port as decimal text to a prefix,
     * while checkFridaTcpConnections passes it through a format pattern.
     */
    private static final int[] FRIDA_PORTS = {27042, 27043, 23946};

    private static final List<String> FRIDA_ENV_VARS = Arrays.asList(
            StringDecoder.decode(6949),
            StringDecoder.decode(6947),
            StringDecoder.decode(6948)
    );

    private static boolean checkFridaArtifacts() {
        String[] artifacts = {
                StringDecoder.decode(6952),
                StringDecoder.decode(6953),
                StringDecoder.decode(6954),
                StringDecoder.decode(6955),
                StringDecoder.decode(6956),
                StringDecoder.decode(6957),
                StringDecoder.decode(6950),
                StringDecoder.decode(6951)
        };

        // Any one existing path is a hit; only existence is tested, not type or readability.
        for (String artifact : artifacts) {
            if (new File(artifact).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkFridaEnvironment() {
        for (String envVar : FRIDA_ENV_VARS) {
            String value = System.getenv(envVar);
            // A variable set to an empty value counts as absent.
            if (value != null && !value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkFridaLibraries() {
        // Shares FileUtil's cached text with checkFridaMemoryMaps, so once loaded the file is not
        // read again by either check.
        String content = FileUtil.getMapsContent();
        if (content != null) {
            for (String lib : FRIDA_LIBRARIES) {
                // Both sides are lowercased so the match ignores case; content is lowercased again
                // for every entry.
                if (content.toLowerCase().contains(lib.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean checkFridaMemoryMaps() {
        String content = FileUtil.getMapsContent();
        if (content != null) {
            String[] patterns = {
                    StringDecoder.decode(6960),
                    StringDecoder.decode(6961),
                    StringDecoder.decode(6962),
                    StringDecoder.decode(6963),
                    StringDecoder.decode(6964),
                    StringDecoder.decode(6958),
                    StringDecoder.decode(6959)
            };

            for (String pattern : patterns) {
                if (content.toLowerCase().contains(pattern.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean checkFridaPorts() {
        String output = executeCommand();
        if (output != null) {
            for (int port : FRIDA_PORTS) {
                // For port 27042 the searched text is the decoded prefix followed by "27042"; the
                // match is a case-sensitive substring search.
                if (output.contains(StringDecoder.decode(6965) + port)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean checkFridaTcpConnections() {
        String content = FileUtil.readFileContent(StringDecoder.decode(6966));
        if (content != null) {
            for (int port : FRIDA_PORTS) {
                // The searched text depends on the decoded format pattern applied to the port, and
                // the search is case-sensitive.
                if (content.contains(String.format(StringDecoder.decode(6967), port))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean checkFridaThreads() {
        File taskDir = new File(StringDecoder.decode(6968));
        // listFiles gives null when the directory can't be listed, and the check then reports
        // nothing.
        File[] threads = taskDir.listFiles();
        if (threads != null) {
            for (File thread : threads) {
                // Builds one status file path per directory entry by placing the entry name
                // between two decoded fragments.
                String path = StringDecoder.decode(6969) + thread.getName() + StringDecoder.decode(6970);
                String content = FileUtil.readFileContent(path);
                if (content != null) {
                    String[] lines = content.split(StringDecoder.decode(6971));
                    for (String line : lines) {
                        // Only the line is lowercased, not the decoded marker, so the marker
                        // matches only in the exact case it is written in.
                        if (line.startsWith(StringDecoder.decode(6972)) && line.toLowerCase().contains(StringDecoder.decode(6973))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean detectFrida() {
        // Short-circuit order: cached map checks run before the external command, and the thread
        // scan, which reads one file per thread, runs near the end.
        return checkFridaLibraries() ||
                checkFridaPorts() ||
                checkFridaEnvironment() ||
                checkFridaMemoryMaps() ||
                checkFridaArtifacts() ||
                checkFridaThreads() ||
                checkFridaTcpConnections();
    }

    private static String executeCommand() {
        String result = null;
        try {
            Process process = Runtime.getRuntime().exec(StringDecoder.decode(6974));
            // next returns text up to the first match of the decoded delimiter; empty output
            // leaves result null, as does an IOException when the process starts.
            Scanner scanner = new Scanner(process.getInputStream()).useDelimiter(StringDecoder.decode(6975));
            if (scanner.hasNext()) {
                result = scanner.next();
            }
            scanner.close();
            process.destroy();
        } catch (IOException ignored) {
        }
        return result;
    }
}
