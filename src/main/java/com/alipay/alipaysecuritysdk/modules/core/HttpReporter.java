/*
 * Sends a one-shot HTTP GET report for a given config key, on a background thread. report() reads
 * an app setting to build the shared base URL, checks that a full URL can be assembled, then
 * queues a task on TaskExecutor. That task builds a fresh Apache HttpClient and sends the request
 * to the URL built in report(). All failures are logged and swallowed, so a report can never throw into the
 * caller.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;

import hienvt.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpReporter {
    /**
     * Shared by every report() call and read when the URL is built in report(), so each queued
     * task uses the URL built for its own call.
     */
    private static String baseUrl;

    static {
        StringDecoder.init(HttpReporter.class, 561);
    }

    public static void report(Context context, String appName, String token, String deviceId) {
        // A null context skips reporting entirely.
        if (context != null) {
            try {
                String setting = AppSettings.getFourth(context, appName);
                // No report is sent when the setting is absent or equals the decoded sentinel
                // string.
                if (setting != null && !setting.equals(StringDecoder.decode(12533))) {
                    baseUrl = new StringBuilder(StringDecoder.decode(12534)).append(setting).append(StringDecoder.decode(12535)).toString();
                    final String packageName = context.getPackageName();
                    // The result is kept for the queued task. Any exception from building the URL
                    // lands in the outer catch, so a URL that can't be built stops the report
                    // before a task is queued.
                    final String reportUrl = buildReportUrl(appName, token, packageName, deviceId);
                    // A task is queued only if at least one of the two payload strings has
                    // non-whitespace content.
                    if (!StringUtils.isBlank(token) || !StringUtils.isBlank(deviceId)) {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public final void run() {
                                // The same 30000 value is set on two client parameters whose keys
                                // come from StringDecoder.
                                Integer valueOf = Integer.valueOf(30000);
                                String decode = StringDecoder.decode(12537);
                                HttpClient httpClient = null;
                                try {
                                    HttpParams basicHttpParams = new BasicHttpParams();
                                    basicHttpParams.setParameter(StringDecoder.decode(12538), valueOf);
                                    basicHttpParams.setParameter(StringDecoder.decode(12539), valueOf);
                                    System.currentTimeMillis();
                                    try {
                                        HttpProtocolParams.setVersion(basicHttpParams, HttpVersion.HTTP_1_1);
                                        HttpProtocolParams.setContentCharset(basicHttpParams, StringDecoder.decode(12528));
                                        // Plain sockets are registered on port 80 and SSL sockets
                                        // on 443, under schemes named by decoded strings.
                                        SchemeRegistry schemeRegistry = new SchemeRegistry();
                                        schemeRegistry.register(new Scheme(StringDecoder.decode(12529), PlainSocketFactory.getSocketFactory(), 80));
                                        schemeRegistry.register(new Scheme(StringDecoder.decode(12530), SSLSocketFactory.getSocketFactory(), 443));
                                        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(basicHttpParams, schemeRegistry), basicHttpParams);
                                    } catch (Exception e) {
                                        httpClient = new DefaultHttpClient(basicHttpParams);
                                        Logger.logExceptionWithMessage(StringDecoder.decode(12531), StringDecoder.decode(12532), e);
                                    }
                                    HttpResponse execute = httpClient.execute(new HttpGet(reportUrl));
                                    // A 200 body is read to the end and discarded. Other status
                                    // codes are read and ignored, so the outcome has no effect
                                    // beyond the call itself.
                                    if (execute.getStatusLine().getStatusCode() == 200) {
                                        EntityUtils.toString(execute.getEntity());
                                    } else {
                                        execute.getStatusLine().getStatusCode();
                                        execute.getStatusLine().getReasonPhrase();
                                    }
                                } catch (Exception e2) {
                                    Logger.logExceptionWithMessage(decode, new StringBuilder(StringDecoder.decode(12540)).append(appName).append(StringDecoder.decode(12541)).toString(), e2);
                                } finally {
                                    // Shutting down the connection manager frees the client's
                                    // connections. The check covers a failure that happened before
                                    // any client existed.
                                    if (httpClient != null) {
                                        try {
                                            ClientConnectionManager connectionManager = httpClient.getConnectionManager();
                                            if (connectionManager != null) {
                                                connectionManager.shutdown();
                                            }
                                        } catch (Exception e3) {
                                            Logger.logException(decode, e3);
                                        }
                                    }
                                }
                                System.currentTimeMillis();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Logger.logException(StringDecoder.decode(12536), e);
            }
        }
    }

    /**
     * Builds the full GET URL from baseUrl, the two payload strings (URL-encoded with a decoded
     * charset name), the package name as given, the current time in milliseconds and a gateway
     * host.
     */
    private static String buildReportUrl(String appName, String token, String packageName, String deviceId) throws UnsupportedEncodingException {
        String gatewayHost;
        try {
            // The host is taken from the gateway URL of the configuration for the given key.
            gatewayHost = new URL(GlobalConfig.getConfiguration(appName).gateway).getHost();
        } catch (Exception e) {
            Logger.logException(StringDecoder.decode(12542), e);
            // If the configuration or its gateway can't be read or parsed, a fixed decoded host
            // string is used instead, so the URL can still be built.
            gatewayHost = StringDecoder.decode(12543);
        }
        return baseUrl + StringDecoder.decode(12544) + URLEncoder.encode(token, StringDecoder.decode(12545)) + StringDecoder.decode(12546) + URLEncoder.encode(deviceId, StringDecoder.decode(12545)) + StringDecoder.decode(12547) + packageName + StringDecoder.decode(12548) + System.currentTimeMillis() + StringDecoder.decode(12549) + gatewayHost;
    }
}
