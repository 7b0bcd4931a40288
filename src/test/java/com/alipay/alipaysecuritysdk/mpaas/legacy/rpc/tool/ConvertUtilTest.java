/*
 * Tests ConvertUtil's mapping between service models and RPC models, in both directions. A
 * DeviceRpcRequest becomes a ReportRequest and a ReportResult becomes a DeviceRpcResponse. A
 * DeviceConfigRequest becomes a config or sec-info request, each carrying its own decoded marker
 * in bizData. A BehaviorPbResultPB's entry list becomes a flat confMap.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alipay.alipaysecuritysdk.api.legacy.service.model.BehaviorResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.BehaviorPbResultPB;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.EntryStringString;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.MapStringString;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.ReportRequest;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.ReportResult;

import hienvt.StringDecoder;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class ConvertUtilTest {
    @Test
    public void rpcModelsAndServiceModelsConvertBothWays() {
        DeviceRpcRequest request = new DeviceRpcRequest();
        request.setRpcVersion("2");
        request.setApdid("apdid");
        request.setToken("token");
        Map<String, String> data = Collections.singletonMap("k", "v");
        request.setDataMap(data);
        ReportRequest report = ConvertUtil.convertFrom(request);
        // rpcVersion is carried over as the report's version field.
        assertEquals("2", report.version);
        assertEquals("token", report.token);
        // The same map object is passed along, so later edits to the request's map show in the
        // report.
        assertSame(data, report.dataMap);

        ReportResult result = new ReportResult();
        result.success = true;
        result.token = "t";
        result.currentTime = "123";
        result.resultData = data;
        DeviceRpcResponse response = ConvertUtil.convertFrom(result);
        assertTrue(response.isSuccess());
        // currentTime on the result is exposed as the response's last time.
        assertEquals("123", response.getLastTime());
        assertEquals("t", response.getToken());
        // Each direction turns a null input into a null output; the casts pick the overload to
        // call.
        assertNull(ConvertUtil.convertFrom((ReportResult) null));
        assertNull(ConvertUtil.convertFrom((DeviceRpcRequest) null));
    }

    @Test
    public void configAndSecInfoRequestsCarryTheirOwnMarker() {
        DeviceConfigRequest request = new DeviceConfigRequest();
        request.apdid = "apdid";
        // Each conversion puts its own decoded key and value into bizData, which tells the two
        // request kinds apart.
        assertEquals(StringDecoder.decode(14743), ConvertUtil.convertConfigRequest(request).bizData.get(StringDecoder.decode(14742)));
        assertEquals(StringDecoder.decode(14745), ConvertUtil.convertSecInfoRequest(request).bizData.get(StringDecoder.decode(14744)));
        // The new-RPC config conversion carries apdid in a top-level field instead.
        assertEquals("apdid", ConvertUtil.convertConfigRequestNewRpc(request).apdid);
    }

    @Test
    public void behaviourResultFlattensItsEntries() {
        EntryStringString entry = new EntryStringString();
        entry.key = "k";
        entry.value = "v";
        BehaviorPbResultPB pb = new BehaviorPbResultPB();
        pb.success = true;
        pb.conf = new MapStringString();
        pb.conf.entries = Arrays.asList(entry);
        BehaviorResult result = ConvertUtil.convertBehaviorResult(pb);
        // Each entry's key and value become one entry of the flat map.
        assertEquals(Collections.singletonMap("k", "v"), result.confMap);
        // A result with no conf message at all still gives an empty map, not null.
        assertTrue(ConvertUtil.convertBehaviorResult(new BehaviorPbResultPB()).confMap.isEmpty());
        // A configuration message with no entries.
        BehaviorPbResultPB empty = new BehaviorPbResultPB();
        empty.conf = new MapStringString();
        // A conf message with no entries added also yields an empty map.
        assertTrue(ConvertUtil.convertBehaviorResult(empty).confMap.isEmpty());
    }
}
