/*
 * The device-data report, first version; RPCServiceImpl also sends config and security-info
 * requests through it.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.service;

import com.alipay.alipaysecuritysdk.modules.core.RpcOperation;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.ReportRequest;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.ReportResult;

public interface DeviceDataReportService extends DataReportService {
    @Override
    @RpcOperation("security.device.report")
    ReportResult reportStaticData(ReportRequest request);
}
