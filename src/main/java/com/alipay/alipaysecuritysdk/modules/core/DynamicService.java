/*
 * Runs the dynamic checks that the server asks for.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

public interface DynamicService {
    void checkAsync(String command, String data);

    String checkModel(String data);

    String sendDynamic(Context context, String command, String data, String tag, String extra);

    void startDelayedCheck();
}
