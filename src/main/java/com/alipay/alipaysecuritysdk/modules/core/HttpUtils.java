/*
 * The HTTP client that RequestExecutor's tasks share, and the helpers they call around it: a
 * gzip-compressed request body, accepting gzip replies and reading them back, the timeouts of a
 * request, and dates in HTTP headers.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public final class HttpUtils {
    private static final int TIMEOUT_MILLIS = 30000;
    private static final String GZIP = "gzip";

    final DefaultHttpClient client;

    private HttpUtils(String userAgent) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpProtocolParams.setUserAgent(httpClient.getParams(), userAgent);
        this.client = httpClient;
    }

    public static HttpUtils getInstance(String userAgent) {
        return new HttpUtils(userAgent);
    }

    public HttpParams getParams() {
        return client.getParams();
    }

    public HttpResponse execute(HttpHost host, HttpUriRequest request, HttpContext context) throws IOException {
        return client.execute(host, request, context);
    }

    public static AbstractHttpEntity createEntity(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
        entity.setContentEncoding(GZIP);
        return entity;
    }

    public static void applyDefaults(HttpUriRequest request) {
        request.addHeader("Accept-Encoding", GZIP);
    }

    public static void applyTimeouts(HttpUriRequest request) {
        HttpConnectionParams.setConnectionTimeout(request.getParams(), TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(request.getParams(), TIMEOUT_MILLIS);
    }

    /** Milliseconds since the epoch of an HTTP date, or 0 when it can't be read. */
    public static long parseDate(String value) {
        Date date = DateUtils.parseDate(value);
        return date == null ? 0L : date.getTime();
    }

    public static InputStream getContent(HttpEntity entity) throws IOException {
        InputStream in = entity.getContent();
        Header encoding = entity.getContentEncoding();
        if (in != null && encoding != null && encoding.getValue().contains(GZIP)) {
            return new GZIPInputStream(in);
        }
        return in;
    }
}
