/*
 * Apache HttpClient retry policy: at most two retries after the first attempt, and only for a
 * missing response or for socket and SSL errors whose message contains one fixed fragment.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.util.Log;

import java.io.IOException;
import java.net.SocketException;

import javax.net.ssl.SSLException;

import hienvt.StringDecoder;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Retry strategy
 *
 */
public class RetryHandler implements HttpRequestRetryHandler {

	static final String TAG = RetryHandler.class
			.getSimpleName();

	public RetryHandler() {
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {

		// Starts true; any case that is not one of the listed retryable ones sets it to false.
		boolean retry = true;

		// executionCount counts the attempts made so far, so after the third failure 3 >= 3 stops
		// retrying whatever the exception.
		if(executionCount >= 3)
			retry = false;
		else if (exception instanceof NoHttpResponseException) {
			Log.v(TAG, StringDecoder.a(20250));
		} else if ( (exception instanceof SocketException || exception instanceof SSLException)
					&& (exception.getMessage() != null && exception.getMessage().contains(StringDecoder.a(20251)))) {
			Log.v(TAG, StringDecoder.a(20252));
		} else
			retry = false;

		return retry;
	}

}
