/*
 * Registers the class with StringDecoder when loaded; nothing else is declared.
 */
package com.alipay.zoloz.videoverify.aliasr;

import hienvt.StringDecoder;

public class WillingRecognizerAliyun {

    private static final String TAG = null;

    static {
        StringDecoder.init(WillingRecognizerAliyun.class, 240);
    }
}
