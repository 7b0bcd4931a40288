/*
 * Security facts of the device for the face verification: whether SELinux enforces its policy.
 */
package com.alipay.zoloz.toyger.face;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class SgomInfoManager {
    private static final String ENFORCE = "/sys/fs/selinux/enforce";

    private SgomInfoManager() {
    }

    /** True when the kernel reports enforcing mode; an unreadable state counts as not enforcing. */
    public static boolean isSELinuxEnforcing() {
        try {
            return "1".equals(new String(Files.readAllBytes(Paths.get(ENFORCE)), StandardCharsets.US_ASCII).trim());
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
