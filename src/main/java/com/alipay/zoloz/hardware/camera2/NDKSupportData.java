/*
 * Whether the native camera can be used, with what was seen to decide it.
 */
package com.alipay.zoloz.hardware.camera2;

import java.util.HashMap;
import java.util.Map;

public class NDKSupportData {
    public boolean isSupport;
    public Map<String, String> trackData = new HashMap<>();
}
