/*
 * The gateway's device-data report: RPCServiceImpl sends the fingerprint and gets the token back.
 * DeviceDataReportService and DeviceDataReportServiceV2 are its two versions.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.service;

import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.ReportRequest;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.ReportResult;

public interface DataReportService {
    ReportResult reportStaticData(ReportRequest request);
}
