/*
 * Runs one annotated API method as an RPC call. It rejects the main thread, reads the RpcOperation
 * name, encodes the arguments with FormBodyEncoder, sends them through HttpInvoker on
 * config.transport, and decodes the reply with JsonResultDecoder into the method's generic return
 * type. Each call gets a sequence number from callCounter, and the result passes through a
 * per-thread ThreadLocal that is cleared when each call starts. An ApiException from any step is
 * tagged with the operation name and rethrown.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.os.Looper;

import hienvt.StringDecoder;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles API method calls by encoding them as RPC requests and decoding the response.
 * 
 */
public final class ApiInvocationHandler {

	/**
	 * Per-handler sequence numbers; the first call gets 1.
	 */
	private AtomicInteger callCounter;
	private ApiConfig config;

	/**
	 * Calls are only performed while the state is 0
	 */
	private byte state = 0;

	public ApiInvocationHandler(ApiConfig apiConfig) {
		this.config = apiConfig;
		this.callCounter = new AtomicInteger();
	}

	private static final ThreadLocal<Object> resultHolder = new ThreadLocal<Object>();

	private static final ThreadLocal<Map<String, Object>> paramsHolder = new ThreadLocal<Map<String, Object>>();

	public final Object invoke(Method method, Object[] args) {

		// A thread with no Looper passes; only a thread on the main Looper is rejected.
		if (Looper.myLooper() != null) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				/** RPC methods must not be called on the main thread */
				throw new IllegalThreadStateException(StringDecoder.a(20180));
			}
		}
		
		RpcOperation apiMethod = method.getAnnotation(RpcOperation.class);
		boolean packed = (method.getAnnotation(Packed.class) != null);
		Type returnType = method.getGenericReturnType();

		method.getAnnotations();
		
		// Clears values left by an earlier call on this thread, so a void or skipped call returns
		// null rather than an old result.
		resultHolder.set(null);
		paramsHolder.set(null);
		
		if (apiMethod == null) {
			throw new IllegalStateException(StringDecoder.a(20181));
		}

		String methodName = apiMethod.value();
		int sn = callCounter.incrementAndGet();

		try {

			// When state is not 0 no request is sent and invoke returns null.
			if (state == 0) {

				RequestEncoder encoder = new FormBodyEncoder(sn, methodName, args);

				if (paramsHolder.get() != null)
					encoder.setExtra(paramsHolder.get());

				byte[] req = encoder.encode();
                // packed is true when the method has the Packed annotation and is passed on to
                // HttpInvoker together with the encoded body.
                byte[] resp = (byte[]) new HttpInvoker(config.transport, method, sn, methodName, req, packed).invoke();

				paramsHolder.set(null);

				ResponseDecoder decoder = new JsonResultDecoder(returnType, resp);
				Object result = decoder.decode();
				// For void methods the decoded value is dropped, so invoke returns null.
				if (returnType != void.class) {
					resultHolder.set(result);
				}
			}
		} catch (ApiException t) {
			t.operation = methodName;
			throw t;
		}

		Object result = resultHolder.get();
		return result;
	}

}
