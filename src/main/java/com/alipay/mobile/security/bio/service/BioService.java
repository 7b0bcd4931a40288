/*
 * A service of the verification framework. BioServiceManager makes each one once, with its
 * no-argument constructor, and hands it the application context.
 */
package com.alipay.mobile.security.bio.service;

import android.content.Context;

public abstract class BioService {
    protected Context mContext;

    protected void onCreate(BioServiceManager manager) {
        mContext = manager.getBioApplicationContext();
    }
}
