/*
 * The device-data report, second version, chosen by a header of the app's configuration.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.service;

import com.alipay.alipaysecuritysdk.modules.core.RpcOperation;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.ReportRequest;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.ReportResult;

public interface DeviceDataReportServiceV2 extends DataReportService {
    @Override
    @RpcOperation("security.device.report.v2")
    ReportResult reportStaticData(ReportRequest request);
}
