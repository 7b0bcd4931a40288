/*
 * Declares a sync service that registers business ids, takes listeners that receive data tagged
 * with a business id, and follows resume and stop calls.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service;

import hienvt.StringDecoder;

public interface SyncService extends ThirdPartyService {

    static final String EDGE_SYNC_GLOBAL_BIZ_ID     = null;
    static final String EDGE_SYNC_SINGLE_BIZ_ID     = null;
    static final String EDGE_SYNC_UID_BIZ_ID        = null;
    static final String EDGE_SYNC_DEGRAGE_TO_CONFIG_BIZ_ID        = null;
    // 接口初始化时执行
    boolean INITIALIZED = initialize();

    /**
     * Called from the INITIALIZED field initializer, so the decoder setup runs when the interface
     * itself is initialized.
     */
    static boolean initialize() {
        StringDecoder.initClass(SyncService.class, 285);
        return true;
    }

    public void registerBiz();

    public void addListener(SyncListener listener);

    public void onResume();

    public void onStop();

    public interface SyncListener {
        /**
         * Receives the business id and its data as plain strings.
         */
        public void handle(String buid, String data);
    }
}
