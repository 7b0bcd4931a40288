/*
 * Connects the SDK's RPC interface to gateway services created through one shared RpcClient. Three
 * init methods set up device-data, config and behaviour services, each with its own executor, and
 * must run before the matching call. Each call converts its request with ConvertUtil and runs the
 * remote call on the executor. The caller then waits on a CountDownLatch with a timeout, and the
 * result the task left for that call, or in an instance field on updateConfigData's paths, is
 * converted and returned. A failing remote call becomes a result with success false and the
 * exception message in resultCode. If the service was never set up, or the wait times out, null,
 * or on updateConfigData's paths whatever the field already held, is converted instead.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.alipay.alipaysecuritysdk.api.legacy.service.ConfigService;
import com.alipay.alipaysecuritysdk.api.legacy.service.RPCService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.BehaviorRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.BehaviorResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;
import com.alipay.alipaysecuritysdk.modules.core.AndroidRpcClient;
import com.alipay.alipaysecuritysdk.modules.core.RpcClient;
import com.alipay.alipaysecuritysdk.modules.core.ServiceRequestConfig;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.BehaviorPbRequestPB;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.BehaviorPbResultPB;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.EdgeConfigRequest;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.EdgeConfigResult;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.ReportRequest;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.ReportResult;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.service.AliyunEdgeConfigService;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.service.BehaviorReportPbService;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.service.DataReportService;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.service.DeviceDataReportService;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.service.DeviceDataReportServiceV2;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.tool.ConvertUtil;

import hienvt.StringDecoder;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class RPCServiceImpl implements RPCService {
    private static final int BEHAVIOR_TIMEOUT = 0;
    private static final int CONFIG_UPDATE_TIMEOUT = 0;
    private static final int DATA_UPDATE_TIMEOUT = 0;
    private static final String SAAS_GW_CONFIG_END = null;
    private static final String SAAS_GW_END = null;
    private AliyunEdgeConfigService mEdgeConfigServiceNewRpc = null;
    private DataReportService mDeviceFingerPrintService = null;
    private ExecutorService mDFPThreadExecutor = null;
    private DeviceDataReportService mEdgeConfigService = null;
    private ExecutorService mEdgeConfigExecutor = null;
    private String mGwUrl = null;
    private BehaviorReportPbService mBehaviorService = null;
    private ExecutorService mBehaviorExecutor = null;
    private RpcClient mRpcClient = null;
    private ReportResult mReportResult = null;
    private ReportResult mConfigResult = null;
    private BehaviorPbResultPB mBehaviorResult = null;
    private EdgeConfigResult mConfigResultNewRpc = null;

    static {
        StringDecoder.initClass(RPCServiceImpl.class, 428);
    }

    /**
     * Digests buff with the decoded algorithm name and returns the digest as Base64 without line
     * breaks (flag 2 is NO_WRAP). Null or empty input, or any exception, gives null.
     */
    private static String encode(byte[] buff) {
        try {
            if (buff == null || buff.length == 0) {
                return null;
            }
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(17825));
            messageDigest.update(buff);
            return Base64.encodeToString(messageDigest.digest(), 2);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * When the URL ends with the decoded suffix, everything from the suffix's first occurrence
     * onward is replaced by another decoded string. Because indexOf finds the first occurrence, a
     * suffix "S" in "aSbS" keeps only "a". Null or non-matching URLs come back unchanged.
     */
    private String getConfigUrl(String url) {
        if (url != null) {
            String suffix = StringDecoder.decode(17826);
            if (url.endsWith(suffix)) {
                int index = url.indexOf(suffix);
                if (index != -1 && index <= url.length()) {
                    String prefix = url.substring(0, index);
                    return prefix + StringDecoder.decode(17827);
                }
            }
        }
        return url;
    }

    /**
     * Path used for gateways picked out in updateConfigData. It checks mEdgeConfigService, which
     * initConfigReportService sets together with the service it calls. The wait is fixed at 4000
     * ms.
     */
    private DeviceConfigResult updateConfigDataNewRpc(DeviceConfigRequest request) {
        final CountDownLatch updateStaticDataCountDown = new CountDownLatch(1);
        final EdgeConfigRequest configRequest = ConvertUtil.convertConfigRequestNewRpc(request);
        if (this.mEdgeConfigService != null) {
            this.mEdgeConfigExecutor.execute(new Runnable() {
                public void run() {
                    try {
                        // The result is written on the executor thread and read by the caller
                        // after the latch is released.
                        RPCServiceImpl.this.mConfigResultNewRpc = RPCServiceImpl.this.mEdgeConfigServiceNewRpc.getEdgeConfig(configRequest);
                    } catch (Throwable e) {
                        RPCServiceImpl.this.mConfigResultNewRpc = new EdgeConfigResult();
                        RPCServiceImpl.this.mConfigResultNewRpc.success = false;
                        RPCServiceImpl.this.mConfigResultNewRpc.resultCode = StringDecoder.decode(1388) + e.getMessage();
                        Log.e(StringDecoder.decode(1389), StringDecoder.decode(1390), e);
                    }
                    updateStaticDataCountDown.countDown();
                }
            });
            try {
                // A timeout only ends the wait; the returned value is whatever mConfigResultNewRpc
                // holds at that moment.
                updateStaticDataCountDown.await(4000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return ConvertUtil.convertConfigResultNewRpc(this.mConfigResultNewRpc);
    }

    /**
     * Builds the device-data service. The V2 variant is chosen only when the decoded header holds
     * the decoded value; otherwise the plain service is used.
     */
    public void initDataReportService(Context context, String gwUrl, Map<String, String> cusHeaders) {
        String configVersion;
        ServiceRequestConfig config = new ServiceRequestConfig();
        config.url = gwUrl;
        List<Header> headers = new ArrayList<>();
        // Each custom header is copied into a BasicHeader, and a null map gives an empty header
        // list.
        if (cusHeaders != null) {
            for (Map.Entry<String, String> entry : cusHeaders.entrySet()) {
                headers.add(new BasicHeader(entry.getKey(), entry.getValue()));
            }
        }
        config.headers = headers;
        // One AndroidRpcClient is shared by all three init methods and is built with the context
        // of whichever runs first.
        if (this.mRpcClient == null) {
            this.mRpcClient = new AndroidRpcClient(context);
        }
        if (cusHeaders != null) {
            configVersion = cusHeaders.get(StringDecoder.decode(17828));
        } else {
            configVersion = null;
        }
        if (StringUtils.isNotBlank(configVersion) && StringUtils.equalsNullSafe(configVersion, StringDecoder.decode(17829))) {
            this.mDeviceFingerPrintService = this.mRpcClient.createService(DeviceDataReportServiceV2.class, config);
        }
        // A service from an earlier call is kept unless this call asks for V2, which always
        // replaces it.
        if (this.mDeviceFingerPrintService == null) {
            this.mDeviceFingerPrintService = this.mRpcClient.createService(DeviceDataReportService.class, config);
        }
        if (this.mDFPThreadExecutor == null) {
            // A single thread means static-data uploads run one at a time, in submission order.
            this.mDFPThreadExecutor = Executors.newSingleThreadExecutor();
        }
    }

    public void initConfigReportService(Context context, String gwUrl, Map<String, String> cusHeaders) {
        ServiceRequestConfig config = new ServiceRequestConfig();
        // The derived config URL is also kept in mGwUrl, which updateConfigData hashes to choose
        // its path.
        config.url = getConfigUrl(gwUrl);
        List<Header> headers = new ArrayList<>();
        if (cusHeaders != null) {
            for (Map.Entry<String, String> entry : cusHeaders.entrySet()) {
                headers.add(new BasicHeader(entry.getKey(), entry.getValue()));
            }
        }
        config.headers = headers;
        if (this.mRpcClient == null) {
            this.mRpcClient = new AndroidRpcClient(context);
        }
        this.mGwUrl = getConfigUrl(gwUrl);
        // Both config services are rebuilt on every call, unlike the behaviour service, which is
        // built only once.
        this.mEdgeConfigServiceNewRpc = this.mRpcClient.createService(AliyunEdgeConfigService.class, config);
        this.mEdgeConfigService = this.mRpcClient.createService(DeviceDataReportService.class, config);
        if (this.mEdgeConfigExecutor == null) {
            // Four threads are shared by the config and security-info tasks; they are submitted
            // only through execute.
            this.mEdgeConfigExecutor = Executors.newScheduledThreadPool(4);
        }
    }

    public void initBehaviorReportService(Context context, String gwUrl, Map<String, String> cusHeaders) {
        ServiceRequestConfig config = new ServiceRequestConfig();
        config.url = gwUrl;
        List<Header> headers = new ArrayList<>();
        if (cusHeaders != null) {
            for (Map.Entry<String, String> entry : cusHeaders.entrySet()) {
                headers.add(new BasicHeader(entry.getKey(), entry.getValue()));
            }
        }
        config.headers = headers;
        if (this.mRpcClient == null) {
            this.mRpcClient = new AndroidRpcClient(context);
        }
        if (this.mBehaviorService == null) {
            // Built only on the first call, so later calls with another URL or other headers do
            // not change it.
            this.mBehaviorService = this.mRpcClient.createService(BehaviorReportPbService.class, config);
        }
        if (this.mBehaviorExecutor == null) {
            this.mBehaviorExecutor = Executors.newSingleThreadExecutor();
        }
    }

    public DeviceRpcResponse updateStaticData(DeviceRpcRequest request) {
        final CountDownLatch updateStaticDataCountDown = new CountDownLatch(1);
        final ReportRequest reportRequest = ConvertUtil.convertFrom(request);
        final AtomicReference<ReportResult> result = new AtomicReference<>();
        if (this.mDeviceFingerPrintService != null) {
            this.mDFPThreadExecutor.execute(new Runnable() {
                public void run() {
                    try {
                        RPCServiceImpl.this.mReportResult = RPCServiceImpl.this.mDeviceFingerPrintService.reportStaticData(reportRequest);
                    } catch (Throwable e) {
                        RPCServiceImpl.this.mReportResult = new ReportResult();
                        RPCServiceImpl.this.mReportResult.success = false;
                        RPCServiceImpl.this.mReportResult.resultCode = StringDecoder.decode(1376) + e.getMessage();
                        Log.e(StringDecoder.decode(1377), StringDecoder.decode(1378), e);
                    }
                    result.set(RPCServiceImpl.this.mReportResult);
                    updateStaticDataCountDown.countDown();
                }
            });
            try {
                // The static-data wait is 600000 ms, ten minutes, far longer than the other calls
                // allow.
                updateStaticDataCountDown.await(600000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return ConvertUtil.convertFrom(result.get());
    }

    public DeviceConfigResult updateConfigData(final DeviceConfigRequest request) {
        // initConfigReportService must run first, since mGwUrl is used here. The route switches to
        // the new RPC when the URL's hash equals one of five decoded values, or when the URL ends
        // with the decoded suffix.
        String mUrlHash = encode(this.mGwUrl.getBytes());
        if (mUrlHash.equals(StringDecoder.decode(17830)) || mUrlHash.equals(StringDecoder.decode(17831)) || mUrlHash.equals(StringDecoder.decode(17832)) || mUrlHash.equals(StringDecoder.decode(17833)) || mUrlHash.equals(StringDecoder.decode(17834)) || this.mGwUrl.endsWith(StringDecoder.decode(17835))) {
            return updateConfigDataNewRpc(request);
        }
        final CountDownLatch updateStaticDataCountDown = new CountDownLatch(1);
        final ReportRequest configRequest = ConvertUtil.convertConfigRequest(request);
        if (this.mEdgeConfigService != null) {
            this.mEdgeConfigExecutor.execute(new Runnable() {
                public void run() {
                    try {
                        RPCServiceImpl.this.mConfigResult = RPCServiceImpl.this.mEdgeConfigService.reportStaticData(configRequest);
                    } catch (Throwable e) {
                        RPCServiceImpl.this.mConfigResult = new ReportResult();
                        RPCServiceImpl.this.mConfigResult.success = false;
                        RPCServiceImpl.this.mConfigResult.resultCode = StringDecoder.decode(1359) + e.getMessage();
                        Log.e(StringDecoder.decode(1360), StringDecoder.decode(1361), e);
                    }
                    updateStaticDataCountDown.countDown();
                }
            });
            // The timeout comes from the config service. Example: "2500" gives 2500 ms, while
            // "abc" or a missing key (parseInt throws) keeps 4000. "0" is reset to 4000. Negative
            // values are kept, and await then returns at once. With no config service the timeout
            // is 4000.
            ConfigService configService = (ConfigService) ServiceManager.getService(StringDecoder.decode(17836), ServiceManager.TYPE_SERVICE_CONFIG);
            int timeout = 4000;
            if (configService != null) {
                try {
                    timeout = Integer.parseInt(configService.getConfig(StringDecoder.decode(17837)));
                } catch (Exception e) {
                }
                if (timeout == 0) {
                    timeout = 4000;
                }
            }
            try {
                updateStaticDataCountDown.await((long) timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        return ConvertUtil.convertConfigResult(this.mConfigResult);
    }

    /**
     * Works like updateConfigData's default path, but converts with convertSecInfoRequest and
     * never takes the new-RPC route. It keeps its result per call, apart from the mConfigResult
     * field that updateConfigData uses.
     */
    public DeviceConfigResult updateSecInfoData(DeviceConfigRequest request) {
        final CountDownLatch updateStaticDataCountDown = new CountDownLatch(1);
        final ReportRequest configRequest = ConvertUtil.convertSecInfoRequest(request);
        final AtomicReference<ReportResult> result = new AtomicReference<>();
        if (this.mEdgeConfigService != null) {
            this.mEdgeConfigExecutor.execute(new Runnable() {
                public void run() {
                    ReportResult secInfoResult;
                    try {
                        secInfoResult = RPCServiceImpl.this.mEdgeConfigService.reportStaticData(configRequest);
                    } catch (Throwable e) {
                        secInfoResult = new ReportResult();
                        secInfoResult.success = false;
                        secInfoResult.resultCode = StringDecoder.decode(1397) + e.getMessage();
                        Log.e(StringDecoder.decode(1398), StringDecoder.decode(1399), e);
                    }
                    result.set(secInfoResult);
                    updateStaticDataCountDown.countDown();
                }
            });
            ConfigService configService = (ConfigService) ServiceManager.getService(StringDecoder.decode(17838), ServiceManager.TYPE_SERVICE_CONFIG);
            int timeout = 4000;
            if (configService != null) {
                try {
                    // Reads its own decoded key, with the same fallbacks: unparsable or 0 becomes
                    // 4000.
                    timeout = Integer.parseInt(configService.getConfig(StringDecoder.decode(17839)));
                } catch (Exception e) {
                }
                if (timeout == 0) {
                    timeout = 4000;
                }
            }
            try {
                updateStaticDataCountDown.await((long) timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        return ConvertUtil.convertConfigResult(result.get());
    }

    /**
     * Behaviour uploads run one at a time on their single thread, and the caller waits a fixed
     * 4000 ms.
     */
    public BehaviorResult uploadBehaviorData(BehaviorRequest request) {
        final CountDownLatch updateStaticDataCountDown = new CountDownLatch(1);
        final BehaviorPbRequestPB behaviorPbRequest = ConvertUtil.convertBehaviorRequest(request);
        final AtomicReference<BehaviorPbResultPB> result = new AtomicReference<>();
        if (this.mBehaviorService != null) {
            this.mBehaviorExecutor.execute(new Runnable() {
                public void run() {
                    try {
                        RPCServiceImpl.this.mBehaviorResult = RPCServiceImpl.this.mBehaviorService.upload(behaviorPbRequest);
                    } catch (Throwable e) {
                        RPCServiceImpl.this.mBehaviorResult = new BehaviorPbResultPB();
                        RPCServiceImpl.this.mBehaviorResult.success = false;
                        RPCServiceImpl.this.mBehaviorResult.resultCode = StringDecoder.decode(92) + e.getMessage();
                        Log.e(StringDecoder.decode(93), StringDecoder.decode(94), e);
                    }
                    result.set(RPCServiceImpl.this.mBehaviorResult);
                    updateStaticDataCountDown.countDown();
                }
            });
            try {
                updateStaticDataCountDown.await(4000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // If the service is missing or the wait expired, the conversion sees null.
        return ConvertUtil.convertBehaviorResult(result.get());
    }
}
