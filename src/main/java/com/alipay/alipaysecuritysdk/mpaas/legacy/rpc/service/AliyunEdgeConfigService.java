/*
 * The gateway's edge config call, used for the gateways that RPCServiceImpl.updateConfigData picks
 * out.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.service;

import com.alipay.alipaysecuritysdk.modules.core.RpcOperation;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.EdgeConfigRequest;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.EdgeConfigResult;

public interface AliyunEdgeConfigService {
    @RpcOperation("security.edge.config")
    EdgeConfigResult getEdgeConfig(EdgeConfigRequest request);
}
