/*
 * The headers of a reply by name.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.util.HashMap;
import java.util.Map;

public class HeaderMap {
    final Map<String, String> map = new HashMap<String, String>();
}
