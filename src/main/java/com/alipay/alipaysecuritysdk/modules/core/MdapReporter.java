/*
 * Holds an MdapService fetched once at class load and formats three fields into one info log line.
 * The line is the decoded prefix followed by each field and a separator, so three fields give six
 * pieces after the prefix.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.alipaysecuritysdk.api.legacy.service.MdapService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;

import hienvt.StringDecoder;

public final class MdapReporter {
    private static final MdapService mdapService;

    public static Callback listener = null;

    public static void logFields(String field1, String field2, String field3) {
        StringBuilder builder = new StringBuilder(StringDecoder.decode(16100)).append(field1);
        String separator = StringDecoder.decode(16101);
        // Every field, including the last, is followed by the separator; null fields appear as
        // "null".
        String message = builder.append(separator).append(field2).append(separator).append(field3)
                .append(separator).toString();

        Logger.logInfo(StringDecoder.decode(16102), message);
    }

    static {
        // The lookup runs once when the class loads and fills the final field.
        mdapService = (MdapService) ServiceManager.getService(StringDecoder.decode(16099),
                ServiceManager.TYPE_SERVICE_MDAP);
    }

    public interface Callback {
    }
}
