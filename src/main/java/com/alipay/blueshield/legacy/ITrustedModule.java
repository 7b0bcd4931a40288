/*
 * A module of the trusted terminal, started and ended by TrustedTerminalManager; each gives 0 on
 * success.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

public interface ITrustedModule {
    int initialize(Context context);

    int finitialize();
}
