/*
 * Where the SDK reports its monitoring events.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service;

import java.util.Map;

public interface MdapService extends ThirdPartyService {
    <T> boolean uploadEvent(String pageName, String actionType, int level, Map<String, T> argMap);

    /**
     * Callers may pass any number of extra strings after argMap, including none, which then arrive
     * as an empty array.
     */
    boolean uploadMdap(String appId, String pageName, String bizType, String actionType, Map<String, String> argMap,
            String... arguments);
}
