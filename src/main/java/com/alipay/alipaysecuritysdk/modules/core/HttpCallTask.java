/*
 * Runs one HTTP request described by an HttpRequest through the shared Apache client held by a
 * RequestExecutor, and turns the reply into an HttpResult. call hands off to execute. execute
 * needs at least one connected network, builds and caches a GET or POST via buildRequest, picks a
 * system proxy and sends the request. It then copies response cookies into the WebView
 * CookieManager and passes the reply to onHandleResponse, which reads the body of a 200. Every
 * failure aborts the request in flight and becomes an HttpRequestException with a numeric code.
 * The request, URL, host and cookie manager are cached in fields, so each instance is built around
 * a single request.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Holds per-request state, while the RequestExecutor supplies the context, the client and the run
 * counters that each send adds to.
 */
public final class HttpCallTask implements Callable {
   protected HttpRequest params;
   protected RequestExecutor session;
   private String requestId;
   private URL url;
   private CookieManager cookieManager;
   protected Context context;
   /**
    * Carries the cookie store into the client's execute call. It lives for the whole task, so a
    * retry pass adds to the same store.
    */
   private HttpContext httpContext = new BasicHttpContext();
   private CookieStore cookieStore = new BasicCookieStore();
   /**
    * Counts passes repeated after a NullPointerException. execute allows one such extra pass, then
    * fails with code 0.
    */
   private int retryCount = 0;
   private boolean retrying = false;
   private boolean streaming = false;
   /**
    * Built from getUrl on first use and kept for later passes.
    */
   private HttpHost targetHost;
   /**
    * When set, buildUri sends the request to this address instead of params.url. getUrl still
    * reads params.url, so the target host, the port and the cookie URL do not follow this value.
    */
   String urlOverride;
   private String lastError = null;
   /**
    * Created once by buildRequest and returned by every later call, so all headers added in
    * execute land on this one object. abortRequest cancels it.
    */
   private HttpUriRequest request;
   private AbstractHttpEntity requestEntity;
   /**
    * Shared by every task and installed on the client before each send.
    */
   private static final HttpRequestRetryHandler retryHandler = new RetryHandler();

   public HttpCallTask(RequestExecutor session, HttpRequest params) {
      this.session = session;
      this.context = session.context;
      this.params = params;
   }

   /**
    * Splits a header value into a map using a separator string. A piece with no '=' is stored
    * whole under a fixed key, and any other piece is split again on a second string into key and
    * value. A later piece with the same key overwrites an earlier one. onHandleResponse uses this
    * to read the content type and charset out of the entity's content-type header.
    */
   private static HashMap<String, String> parseQuery(String value) {
      String[] parts = value.split(hienvt.StringDecoder.decode(21449));
      HashMap<String, String> result = new HashMap<String, String>();
      int count = parts.length;

      for(int i = 0; i < count; ++i) {
         String part = parts[i];
         String[] pair;
         // 61 is '='
         if(part.indexOf(61) == -1) {
            pair = new String[]{hienvt.StringDecoder.decode(21450), part};
         } else {
            pair = part.split(hienvt.StringDecoder.decode(21451));
         }

         result.put(pair[0], pair[1]);
      }

      return result;
   }

   /**
    * Prefers urlOverride over params.url. When both are null it throws an unchecked
    * RuntimeException, and a malformed string throws URISyntaxException, which execute turns into
    * a RuntimeException.
    */
   private URI buildUri() throws URISyntaxException {
      String target = this.params.url;
      String override = this.urlOverride;
      if(override != null) {
         target = override;
      }

      if(target == null) {
         throw new RuntimeException(hienvt.StringDecoder.decode(21458));
      } else {
         return new URI(target);
      }
   }

   /**
    * A body in params makes a POST and no body makes a GET. The entity is built only once. When a
    * request parameter matches a set value, the bytes go through HttpUtils.createEntity; otherwise
    * they are wrapped as they are in a ByteArrayEntity. Either way the entity gets
    * params.contentType.
    */
   private HttpUriRequest buildRequest() throws URISyntaxException {
      HttpUriRequest current = this.request;
      if(current != null) {
         return current;
      }

      if(this.requestEntity == null) {
         HttpRequest requestParams = this.params;
         byte[] body = requestParams.body;
         String entityType = requestParams.getParam(hienvt.StringDecoder.decode(21459));
         if(body != null) {
            if(TextUtils.equals(entityType, hienvt.StringDecoder.decode(21460))) {
               this.requestEntity = HttpUtils.createEntity(body);
            } else {
               this.requestEntity = new ByteArrayEntity(body);
            }

            this.requestEntity.setContentType(this.params.contentType);
         }
      }

      AbstractHttpEntity entity = this.requestEntity;
      if(entity != null) {
         HttpPost post = new HttpPost(this.buildUri());
         post.setEntity(entity);
         this.request = post;
      } else {
         this.request = new HttpGet(this.buildUri());
      }

      return this.request;
   }

   /**
    * The loop repeats only after a first NullPointerException; every other path returns or throws.
    * The whole send runs inside the first network that is available and connected or connecting,
    * and returns from there, so later networks in the array are never tried.
    */
   private HttpResult execute() throws HttpRequestException {
      String logTag = hienvt.StringDecoder.decode(21461);
      String serviceName = hienvt.StringDecoder.decode(21462);
      String defaultSuffix = hienvt.StringDecoder.decode(21463);
      String errorTag = hienvt.StringDecoder.decode(21464);

      while(true) {
         try {
            NetworkInfo[] networks = ((ConnectivityManager)this.context.getSystemService(serviceName)).getAllNetworkInfo();
            if(networks != null) {
               for(NetworkInfo network : networks) {
                  if(network == null) {
                     continue;
                  }

                  if(!network.isAvailable() || !network.isConnectedOrConnecting()) {
                     continue;
                  }

                  // Copies the caller's headers onto the cached request. buildRequest returns the
                  // same object each time, so calling it once per header builds nothing new.
                  ArrayList<Header> headers = this.params.headers;
                  if(headers != null && !headers.isEmpty()) {
                     int size = headers.size();

                     for(int i = 0; i < size; ++i) {
                        this.buildRequest().addHeader(headers.get(i));
                     }
                  }

                  // Defaults and timeouts from HttpUtils are applied after the caller's headers.
                  HttpUtils.applyDefaults(this.buildRequest());
                  HttpUtils.applyTimeouts(this.buildRequest());
                  // Sends the WebView cookies stored for params.url along with the request.
                  this.buildRequest().addHeader(hienvt.StringDecoder.decode(21465), this.getCookieManager().getCookie(this.params.url));
                  // Points the client at this task's cookie store, so that cookies set by the
                  // response are collected there.
                  this.httpContext.setAttribute(hienvt.StringDecoder.decode(21466), this.cookieStore);
                  HttpUtils store = this.session.store;
                  HttpRequestRetryHandler handler = retryHandler;
                  ((DefaultHttpClient)store.client).setHttpRequestRetryHandler(handler);
                  long startTime = System.currentTimeMillis();
                  StringBuilder message = (new StringBuilder(hienvt.StringDecoder.decode(21467))).append(this.getRequestId()).append(hienvt.StringDecoder.decode(21468));
                  String requestUri = this.request.getURI().toString();
                  Log.d(logTag, message.append(requestUri).toString());
                  HttpParams httpParams = this.session.store.getParams();
                  String proxyParam = hienvt.StringDecoder.decode(21469);
                  // A system proxy is looked up only when an active network is available;
                  // otherwise the proxy stays null and the client goes direct.
                  NetworkInfo activeNetwork = ((ConnectivityManager)this.context.getSystemService(serviceName)).getActiveNetworkInfo();
                  HttpHost proxy;
                  if(activeNetwork != null && activeNetwork.isAvailable()) {
                     String proxyHost = Proxy.getDefaultHost();
                     int proxyPort = Proxy.getDefaultPort();
                     if(proxyHost != null) {
                        proxy = new HttpHost(proxyHost, proxyPort);
                     } else {
                        proxy = null;
                     }
                  } else {
                     proxy = null;
                  }

                  // a proxy on this particular host and port 8087 is not used
                  if(proxy != null) {
                     String proxyName = proxy.getHostName();
                     String ignoredHost = hienvt.StringDecoder.decode(21470);
                     if(TextUtils.equals(proxyName, ignoredHost) && proxy.getPort() == 8087) {
                        proxy = null;
                     }
                  }

                  // Writes the chosen proxy, or null, onto the shared client parameters on every
                  // pass.
                  httpParams.setParameter(proxyParam, proxy);
                  HttpHost host = this.targetHost;
                  if(host == null) {
                     URL target = this.getUrl();
                     String hostName = target.getHost();
                     int port = this.getPort();
                     String protocol = target.getProtocol();
                     host = this.targetHost = new HttpHost(hostName, port, protocol);
                  }

                  // On port 80, including a plain http URL with no port, the host is rebuilt from
                  // the name alone, which in HttpHost means port -1 and scheme http.
                  if(this.getPort() == 80) {
                     String hostName = this.getUrl().getHost();
                     host = new HttpHost(hostName);
                  }

                  HttpResponse response = this.session.store.execute(host, this.request, this.httpContext);
                  // Run time covers only the send up to the response; the body is read later in
                  // onHandleResponse.
                  long elapsed = System.currentTimeMillis() - startTime;
                  this.session.totalRunTime += elapsed;
                  ++this.session.taskCount;
                  List<Cookie> cookies = this.cookieStore.getCookies();
                  // When followRedirects is set, all WebView cookies are wiped before the response
                  // cookies are written back.
                  if(this.params.followRedirects) {
                     this.getCookieManager().removeAllCookie();
                  }

                  // Each cookie with a domain is written back for params.url as name, value and
                  // domain joined by separator strings. Secure cookies get one suffix and all
                  // others get defaultSuffix. The cookie manager is synced after every cookie.
                  if(!cookies.isEmpty()) {
                     for(Cookie cookie : cookies) {
                        if(cookie.getDomain() != null) {
                           StringBuilder cookieBuilder = (new StringBuilder()).append(cookie.getName()).append(hienvt.StringDecoder.decode(21471)).append(cookie.getValue()).append(hienvt.StringDecoder.decode(21472)).append(cookie.getDomain());
                           String suffix;
                           if(cookie.isSecure()) {
                              suffix = hienvt.StringDecoder.decode(21473);
                           } else {
                              suffix = defaultSuffix;
                           }

                           String cookieString = cookieBuilder.append(suffix).toString();
                           this.getCookieManager().setCookie(this.params.url, cookieString);
                           CookieSyncManager.getInstance().sync();
                        }
                     }
                  }

                  int statusCode = response.getStatusLine().getStatusCode();
                  String reasonPhrase = response.getStatusLine().getReasonPhrase();
                  // Only 200 and 304 pass. Any other status throws an HttpRequestException
                  // carrying the status code and reason, which the first catch aborts, logs and
                  // rethrows.
                  if(statusCode != 200 && statusCode != 304) {
                     int failedCode = response.getStatusLine().getStatusCode();
                     String failedReason = response.getStatusLine().getReasonPhrase();
                     throw new HttpRequestException(failedCode, failedReason);
                  }

                  // This is null for a 304 or a reply without an entity, so callers must expect a
                  // null result.
                  HttpResult result = this.onHandleResponse(response, statusCode, reasonPhrase);
                  boolean hasData = false;
                  if(result != null && result.getData() != null) {
                     hasData = true;
                  }

                  // A CachedHttpResult without data only has one header parsed as a long. A
                  // missing or non-numeric value is logged, and the result is still returned.
                  if(!hasData && result instanceof CachedHttpResult) {
                     CachedHttpResult cached = (CachedHttpResult)result;

                     try {
                        HeaderMap responseHeaders = cached.headers;
                        String lengthKey = hienvt.StringDecoder.decode(21474);
                        Long.parseLong(responseHeaders.map.get(lengthKey));
                     } catch (Exception parseError) {
                        String parseMessage = hienvt.StringDecoder.decode(21475);
                        Log.e(logTag, parseMessage);
                     }
                  }

                  String requestUrl = this.params.url;
                  if(requestUrl != null && !TextUtils.isEmpty(this.getRequestId())) {
                     this.getRequestId();
                  }

                  return result;
               }
            }

            // Reached when no network qualifies, including when the network list is null.
            String noNetworkMessage = hienvt.StringDecoder.decode(21476);
            throw new HttpRequestException(1, noNetworkMessage);
         } catch (HttpRequestException e) {
            this.abortRequest();
            Log.e(errorTag, String.valueOf(e));
            throw e;
         } catch (URISyntaxException e) {
            // A bad URI is neither aborted nor retried; it leaves as an unchecked exception.
            throw new RuntimeException(hienvt.StringDecoder.decode(21477), e.getCause());
         } catch (SSLHandshakeException e) {
            this.abortRequest();
            if(this.params.getCallback() != null) {
               e.toString();
            }

            Log.e(errorTag, String.valueOf(e));
            throw new HttpRequestException(2, String.valueOf(e));
         } catch (SSLPeerUnverifiedException e) {
            this.abortRequest();
            if(this.params.getCallback() != null) {
               e.toString();
            }

            Log.e(errorTag, String.valueOf(e));
            throw new HttpRequestException(2, String.valueOf(e));
         } catch (SSLException e) {
            this.abortRequest();
            if(this.params.getCallback() != null) {
               e.toString();
            }

            Log.e(errorTag, String.valueOf(e));
            throw new HttpRequestException(6, String.valueOf(e));
         } catch (ConnectionPoolTimeoutException e) {
            this.abortRequest();
            if(this.params.getCallback() != null) {
               e.toString();
            }

            Log.e(errorTag, String.valueOf(e));
            throw new HttpRequestException(3, String.valueOf(e));
         } catch (ConnectTimeoutException e) {
            this.abortRequest();
            if(this.params.getCallback() != null) {
               e.toString();
            }

            Log.e(errorTag, String.valueOf(e));
            throw new HttpRequestException(3, String.valueOf(e));
         } catch (SocketTimeoutException e) {
            this.abortRequest();
            if(this.params.getCallback() != null) {
               e.toString();
            }

            Log.e(errorTag, String.valueOf(e));
            throw new HttpRequestException(4, String.valueOf(e));
         } catch (NoHttpResponseException e) {
            this.abortRequest();
            if(this.params.getCallback() != null) {
               e.toString();
            }

            Log.e(errorTag, String.valueOf(e));
            throw new HttpRequestException(5, String.valueOf(e));
         } catch (HttpHostConnectException e) {
            this.abortRequest();
            if(this.params.getCallback() != null) {
               e.toString();
            }

            Log.e(errorTag, defaultSuffix, e);
            throw new HttpRequestException(8, String.valueOf(e));
         } catch (UnknownHostException e) {
            this.abortRequest();
            if(this.params.getCallback() != null) {
               e.toString();
            }

            Log.e(errorTag, String.valueOf(e));
            throw new HttpRequestException(9, String.valueOf(e));
         } catch (IOException e) {
            this.abortRequest();
            if(this.params.getCallback() != null) {
               e.toString();
            }

            Log.e(errorTag, String.valueOf(e));
            throw new HttpRequestException(6, String.valueOf(e));
         } catch (NullPointerException e) {
            this.abortRequest();
            // A second NullPointerException ends the task with code 0 instead of looping again.
            int attempts = this.retryCount;
            if(attempts > 0) {
               Log.e(errorTag, String.valueOf(e));
               throw new HttpRequestException(0, String.valueOf(e));
            }

            // retried once through the loop, with a freshly built request
            this.request = null;
            this.retryCount = attempts + 1;
         } catch (Exception e) {
            // Catches everything left, such as the RuntimeException that buildUri throws when no
            // URL is set, and reports it as code 0.
            Log.e(errorTag, defaultSuffix, e);
            this.abortRequest();
            if(this.params.getCallback() != null) {
               e.toString();
            }

            throw new HttpRequestException(0, String.valueOf(e));
         }
      }
   }

   /**
    * Does nothing if buildRequest never ran.
    */
   private void abortRequest() {
      HttpUriRequest current = this.request;
      if(current != null) {
         current.abort();
      }
   }

   /**
    * Reads the id from a params entry on first use and caches it. An empty or missing id is looked
    * up again on each call.
    */
   private String getRequestId() {
      if(!TextUtils.isEmpty(this.requestId)) {
         return this.requestId;
      } else {
         HttpRequest requestParams = this.params;
         String key = hienvt.StringDecoder.decode(21478);
         String id = requestParams.getParam(key);
         this.requestId = id;
         return id;
      }
   }

   private int getPort() throws MalformedURLException {
      URL target = this.getUrl();
      return target.getPort() == -1?target.getDefaultPort():target.getPort();
   }

   /**
    * Parsed from params.url once and cached. urlOverride is not consulted here.
    */
   private URL getUrl() throws MalformedURLException {
      URL cached = this.url;
      if(cached != null) {
         return cached;
      } else {
         URL created = new URL(this.params.url);
         this.url = created;
         return created;
      }
   }

   /**
    * Fetched once from the process-wide CookieManager and kept.
    */
   private CookieManager getCookieManager() {
      CookieManager cached = this.cookieManager;
      if(cached != null) {
         return cached;
      } else {
         CookieManager created = CookieManager.getInstance();
         this.cookieManager = created;
         return created;
      }
   }

   @Override
   public final Object call() throws HttpRequestException {
      return this.execute();
   }

   /**
    * When the first matching cache header splits into at least two parts, the lifetime comes from
    * parseMaxAge. Otherwise it is the gap from now to a date header parsed by HttpUtils, or 0 when
    * neither header exists. If parseMaxAge finds no token it returns 0, and that 0 is returned
    * without trying the date header.
    */
   private static long getExpiryTime(HttpResponse response) {
      Header cacheHeader = response.getFirstHeader(hienvt.StringDecoder.decode(21454));
      if(cacheHeader != null) {
         String value = cacheHeader.getValue();
         String separator = hienvt.StringDecoder.decode(21455);
         String[] parts = value.split(separator);
         if(parts.length >= 2) {
            try {
               long maxAge = parseMaxAge(parts);
               return maxAge;
            } catch (NumberFormatException e) {
               String tag = hienvt.StringDecoder.decode(21456);
               Log.w(tag, e);
            }
         }
      }

      Header dateHeader = response.getFirstHeader(hienvt.StringDecoder.decode(21457));
      return dateHeader != null?HttpUtils.parseDate(dateHeader.getValue()) - System.currentTimeMillis():0L;
   }

   /**
    * Reads the body only when an entity exists and the status is 200. A 304 or an empty reply
    * gives null.
    */
   private HttpResult onHandleResponse(HttpResponse response, int statusCode, String reasonPhrase) throws IOException {
      String closeError = hienvt.StringDecoder.decode(21441);
      String doneMessage = hienvt.StringDecoder.decode(21442);
      StringBuilder startBuilder = (new StringBuilder(hienvt.StringDecoder.decode(21443))).append(Thread.currentThread().getId());
      String startMessage = startBuilder.toString();
      String tag = hienvt.StringDecoder.decode(21444);
      Log.d(tag, startMessage);
      HttpEntity entity = response.getEntity();
      String charset = null;
      ByteArrayOutputStream stream = null;
      if(entity != null && response.getStatusLine().getStatusCode() == 200) {
         StringBuilder readBuilder = (new StringBuilder(hienvt.StringDecoder.decode(21445))).append(Thread.currentThread().getId());
         String readMessage = readBuilder.toString();
         Log.d(tag, readMessage);

         CachedHttpResult result;
         try {
            stream = new ByteArrayOutputStream();
            long startTime = System.currentTimeMillis();
            // copyEntity stops early when params.cancelled is set, so data may hold only part of
            // the body.
            this.copyEntity(entity, stream);
            byte[] data = stream.toByteArray();
            this.streaming = false;
            RequestExecutor stats = this.session;
            long elapsed = System.currentTimeMillis() - startTime;
            stats.totalWaitTime += elapsed;
            this.session.taskBytes += data.length;
            Log.i(tag, hienvt.StringDecoder.decode(21446) + data.length);
            // The result keeps all response headers, the status, the reason and the body bytes,
            // and then gets its charset, content type, timestamp and expiry.
            HeaderMap responseHeaders = extractHeaders(response);
            result = new CachedHttpResult(responseHeaders, statusCode, reasonPhrase, data);
            long expiry = getExpiryTime(response);
            Header contentTypeHeader = response.getEntity().getContentType();
            String contentType;
            if(contentTypeHeader != null) {
               String headerValue = contentTypeHeader.getValue();
               // Both lookups may yield null when the header has no matching piece, and a null
               // charset is passed on to the result as it is.
               HashMap<String, String> values = parseQuery(headerValue);
               String typeKey = hienvt.StringDecoder.decode(21447);
               contentType = values.get(typeKey);
               String charsetKey = hienvt.StringDecoder.decode(21448);
               charset = values.get(charsetKey);
            } else {
               contentType = null;
            }

            result.setCharset(charset);
            result.contentType = contentType;
            // The timestamp is the wall-clock time when the body finished reading, and expiry is
            // the lifetime from getExpiryTime.
            result.timestamp = System.currentTimeMillis();
            result.expiry = expiry;
         } finally {
            if(stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
                  // A failure closing the in-memory stream becomes an unchecked RuntimeException.
                  throw new RuntimeException(closeError, e.getCause());
               }
            }

            Log.d(tag, doneMessage);
         }

         return result;
      } else {
         if(entity == null) {
            response.getStatusLine().getStatusCode();
         }

         return null;
      }
   }

   /**
    * When a name repeats, only the last value is kept, since each put replaces the one before.
    */
   private static HeaderMap extractHeaders(HttpResponse response) {
      HeaderMap headerMap = new HeaderMap();
      Header[] headers = response.getAllHeaders();
      int count = headers.length;

      for(int i = 0; i < count; ++i) {
         Header header = headers[i];
         String name = header.getName();
         String value = header.getValue();
         headerMap.map.put(name, value);
      }

      return headerMap;
   }

   /**
    * Returns the long that follows the first part equal to a key string, ignoring case; for
    * example {K, "60"} gives 60. A value after the key that does not parse is skipped and the
    * search goes on, and no match gives 0.
    */
   private static long parseMaxAge(String[] parts) {
      for(int i = 0; i < parts.length; ++i) {
         String part = parts[i];
         String key = hienvt.StringDecoder.decode(21440);
         if(key.equalsIgnoreCase(part) && i + 1 < parts.length) {
            String value = parts[i + 1];
            if(value != null) {
               try {
                  return Long.parseLong(value);
               } catch (Exception e) {
               }
            }
         }
      }

      return 0L;
   }

   public final HttpRequest getParams() {
      return this.params;
   }

   /**
    * Copies the entity into output 2048 bytes at a time until the end of the stream, or until
    * params.cancelled is set, which ends the copy quietly with what was read so far. Any failure
    * is rethrown as an IOException built from a prefix string and the localized message.
    * StreamCloser closes the input on every path.
    */
   private void copyEntity(HttpEntity entity, OutputStream output) throws IOException {
      InputStream input = HttpUtils.getContent(entity);
      entity.getContentLength();

      try {
         byte[] buffer = new byte[2048];

         while(true) {
            int read = input.read(buffer);
            if(read == -1 || this.params.cancelled) {
               break;
            }

            output.write(buffer, 0, read);
            this.params.getCallback();
         }

         output.flush();
      } catch (Exception e) {
         String tag = hienvt.StringDecoder.decode(21452);
         Throwable cause = e.getCause();
         Log.w(tag, cause);
         String prefix = hienvt.StringDecoder.decode(21453);
         String localizedMessage = e.getLocalizedMessage();
         String message = prefix + localizedMessage;
         throw new IOException(message);
      } finally {
         StreamCloser.close(input);
      }
   }
}
