/*
 * Runs requests in the background; the Future gives the reply or the HttpRequestException.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.util.concurrent.Future;

public interface RequestSubmitter {
    Future<HttpResult> submit(BaseRequest request);
}
