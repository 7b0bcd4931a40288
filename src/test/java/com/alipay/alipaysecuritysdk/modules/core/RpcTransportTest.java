/*
 * Exercises the RPC transport pieces one at a time: FormBodyEncoder, JsonResultDecoder,
 * RetryHandler, RequestExecutor and the service proxy from AndroidRpcClient. ApiException messages
 * embed their numeric code between the markers 20115 and 20116. codePart builds that fragment, so
 * the tests search for it instead of matching whole messages.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.ReportResult;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.service.DataReportService;

import java.io.IOException;
import java.net.SocketException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.ExecutionException;

import org.apache.http.NoHttpResponseException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RpcTransportTest {
    /**
     * For code 9 this gives "20115920116"; for 3001 it gives "20115300120116".
     */
    private static String codePart(int code) {
        return "20115" + code + "20116";
    }

    @Test
    public void formBodyStopsAtTheHiddenCharsetWithCodeNine() {
        ApiException e = assertThrows(ApiException.class,
                () -> new FormBodyEncoder(1, "op", new Object[] {"arg"}).encode());
        // The code part is followed by 20117 and then 23101 in the message.
        assertTrue(e.getMessage(), e.getMessage().contains(codePart(9) + "20117" + "23101"));
        // The charset failure is kept as the exception's cause rather than replaced.
        assertTrue(e.getCause() instanceof UnsupportedCharsetException);
    }

    @Test
    public void resultDecoderGivesTheTypedResultOrTheServersCode() {
        // The response JSON uses numeric keys: 22966 holds the result code, with 1000 taken as
        // success, 22967 holds the payload, and 22968 holds the server's error text.
        String ok = "{\"22966\":1000,\"22967\":{\"success\":true,\"token\":\"tk\",\"apdid\":\"ap\"}}";
        ReportResult result = (ReportResult) new JsonResultDecoder(ReportResult.class, ok.getBytes()).decode();
        assertTrue(result.success);
        assertEquals("tk", result.token);
        // With String as the target type, the payload comes back as its raw JSON text instead of
        // being bound to fields.
        assertEquals("{\"x\":1}", new JsonResultDecoder(String.class,
                "{\"22966\":1000,\"22967\":{\"x\":1}}".getBytes()).decode());

        ApiException refused = assertThrows(ApiException.class, () -> new JsonResultDecoder(ReportResult.class,
                "{\"22966\":3001,\"22968\":\"busy\"}".getBytes()).decode());
        // A non-success code becomes the exception's code, and the 22968 text is appended after
        // 20117 at the very end of the message.
        assertTrue(refused.getMessage(), refused.getMessage().endsWith(codePart(3001) + "20117busy"));
        ApiException garbled = assertThrows(ApiException.class,
                () -> new JsonResultDecoder(ReportResult.class, "not json".getBytes()).decode());
        // Bytes that cannot be parsed as JSON are reported under code 10.
        assertTrue(garbled.getMessage().contains(codePart(10)));
    }

    @Test
    public void retryHandlerRetriesOnlyListedFailuresTwice() {
        RetryHandler handler = new RetryHandler();
        // A retry is allowed while the execution count is at most 2, and only for a
        // NoHttpResponseException or a SocketException whose message contains 20251. Count 3,
        // another message or another exception type gets false.
        assertTrue(handler.retryRequest(new NoHttpResponseException("none"), 1, null));
        assertTrue(handler.retryRequest(new SocketException("x 20251 y"), 2, null));
        assertFalse(handler.retryRequest(new NoHttpResponseException("none"), 3, null));
        assertFalse(handler.retryRequest(new SocketException("reset"), 1, null));
        // The marker in a plain IOException's message is not enough; the exception type must match
        // as well.
        assertFalse(handler.retryRequest(new IOException("20251"), 1, null));
    }

    @Test
    public void requestWithoutTheConnectivityServiceFailsWithCodeZero() throws Exception {
        // The connectivity service's name is a hidden string: HttpCallTask's lookup gives null, it
        // tries once more, then gives up with its code 0 before any network.
        RequestExecutor executor = RequestExecutor.getInstance(RuntimeEnvironment.getApplication());
        ExecutionException e = assertThrows(ExecutionException.class,
                () -> executor.submit(new HttpRequest("http://127.0.0.1:9/")).get());
        // The transport failure surfaces through the Future as the ExecutionException's cause,
        // carrying its own code.
        assertEquals(0, ((HttpRequestException) e.getCause()).getCode());
    }

    @Test
    public void serviceProxyRefusesTheMainThread() {
        ServiceRequestConfig config = new ServiceRequestConfig();
        config.url = "http://127.0.0.1:9/";
        DataReportService service = new AndroidRpcClient(RuntimeEnvironment.getApplication())
                .createService(com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.service.DeviceDataReportService.class, config);
        // The proxy checks the calling thread before building any request. The Robolectric test
        // thread counts as the main thread, so the call is refused.
        assertThrows(IllegalThreadStateException.class, () -> service.reportStaticData(null));
    }
}
