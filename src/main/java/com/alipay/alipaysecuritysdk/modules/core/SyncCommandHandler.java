/*
 * Reacts to sync pushes by handing matching payloads to DynamicChecker for an asynchronous check.
 * A global switch can turn handling off, and only four topic names are accepted. The payload must
 * carry a nested JSON string whose type field has one exact value.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.api.legacy.service.SyncService;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;

import hienvt.StringDecoder;

public class SyncCommandHandler implements SyncService.SyncListener {
    private static volatile SyncCommandHandler instance;

    public static SyncCommandHandler getInstance() {
        if (instance == null) {
            synchronized (SyncCommandHandler.class) {
                if (instance == null) {
                    instance = new SyncCommandHandler();
                }
            }
        }
        return instance;
    }

    private SyncCommandHandler() {
    }

    @Override
    public void handle(String str, String str2) {
        // str2 must not be null: this call sits outside the try, so a null payload throws
        // NullPointerException to the caller.
        str2.length();
        int parseIntOrDefault = StringUtils.parseIntOrDefault(GlobalConfig.getGlobalSwitch(StringDecoder.decode(19182)), 0);
        // Bit 0 of the switch turns handling off; for example, 3 skips, while 2 or a missing or
        // non-numeric value (parsed as 0) proceeds.
        if (parseIntOrDefault == 0 || (parseIntOrDefault & 1) != 1) {
            try {
                if (!StringDecoder.decode(19183).equals(str) && !StringDecoder.decode(19184).equals(str) && !StringDecoder.decode(19185).equals(str) && !StringDecoder.decode(19186).equals(str)) {
                    return;
                }
                JSONObject parseObject = JSON.parseObject(str2);
                String typeKey = StringDecoder.decode(19189);
                if (!parseObject.containsKey(StringDecoder.decode(19181))) {
                    return;
                }
                String string = parseObject.getString(StringDecoder.decode(19181));
                String string2 = parseObject.getString(StringDecoder.decode(19187));
                // The field's value is itself a JSON string and is parsed a second time to read
                // its type.
                if (StringDecoder.decode(19188).equals(JSON.parseObject(string).getString(typeKey))) {
                    DynamicChecker dynamicChecker = DynamicChecker.getInstance();
                    if (string2 == null) {
                        string2 = StringDecoder.decode(19190);
                    }
                    // When the second field is absent, a fixed default id is used.
                    dynamicChecker.checkAsyncWithListener(string2, string, null);
                }
            } catch (Exception e) {
                // Any failure in parsing or dispatch is logged and not rethrown.
                Logger.logException(StringDecoder.decode(19191), e);
            }
        }
    }
}
