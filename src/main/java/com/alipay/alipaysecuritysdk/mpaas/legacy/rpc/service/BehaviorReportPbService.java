/*
 * The gateway's behaviour upload.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.service;

import com.alipay.alipaysecuritysdk.modules.core.RpcOperation;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.BehaviorPbRequestPB;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.BehaviorPbResultPB;

public interface BehaviorReportPbService {
    @RpcOperation("security.behavior.upload")
    BehaviorPbResultPB upload(BehaviorPbRequestPB request);
}
