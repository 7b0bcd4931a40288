/*
 * Runs ScpInitializer.initialize at most once per instance, unless a global switch holding one
 * exact value skips it; the singleton makes that once per process.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;

import hienvt.StringDecoder;

public class InitOnce {
    private static volatile InitOnce instance;
    private boolean initDone = false;

    private InitOnce() {
    }

    public static InitOnce getInstance() {
        if (instance == null) {
            synchronized (InitOnce.class) {
                if (instance == null) {
                    instance = new InitOnce();
                }
            }
        }
        return instance;
    }

    private synchronized int initOnceLocked() {
        if (this.initDone) {
            return 0;
        }
        ScpInitializer.initialize();
        // initDone is set even when initialize returns an error code, so a failed start is not
        // retried through this path.
        this.initDone = true;
        return 0;
    }

    public final int ensureInitialized() {
        String globalSwitch = GlobalConfig.getGlobalSwitch(StringDecoder.decode(19011));
        if (globalSwitch != null && globalSwitch.equals(StringDecoder.decode(19012))) {
            return 0;
        }
        // Always returns 0; the code from initialize is not passed on.
        return initOnceLocked();
    }
}
