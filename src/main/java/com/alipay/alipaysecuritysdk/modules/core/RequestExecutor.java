/*
 * Process-wide executor that wraps each HttpRequest in an HttpCallTask and runs it as a FutureTask
 * on a pool of at most 11 threads with a 20-slot queue. getInstance builds the single instance
 * from the first Context passed, and that constructor also turns on cookie acceptance. submit
 * returns the Future at once; when the request has a callback, the task's done hook checks the
 * outcome and copies any cancellation into the request's cancelled flag.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import hienvt.StringDecoder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs HTTP requests on a bounded thread pool.
 */
public final class RequestExecutor implements RequestSubmitter {

	/**
	 * Threads get a fixed name prefix plus a counter starting at 1, and priority 4, one below
	 * Thread.NORM_PRIORITY (5).
	 */
	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger counter = new AtomicInteger(1);

		@Override
		public final Thread newThread(Runnable r) {

			Thread t = new Thread(r, StringDecoder.a(9422) + counter.getAndIncrement());
			t.setPriority(4);
			return t;
		}
	};

	private static volatile RequestExecutor instance;

	private RequestExecutor(Context context) {
		this.context = context;
		this.store = HttpUtils.getInstance(StringDecoder.a(20951));
		// The first 10 tasks get core threads, the next 20 wait in the queue, and the next one
		// starts an 11th thread; after that, CallerRunsPolicy runs tasks on the submitting thread,
		// so submit can block instead of rejecting.
		executor = new ThreadPoolExecutor(10, 11, 3, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20),
				threadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
		// Idle core threads may exit after the 3-second keep-alive; any exception from this call
		// is ignored so construction goes on.
		try {
			executor.allowCoreThreadTimeOut(true);
		} catch (Exception e) {
		}
		CookieSyncManager.createInstance(this.context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
	}

	private ThreadPoolExecutor executor;

	int taskCount;
	long taskBytes;
	long totalWaitTime, totalRunTime;

	Context context;
	HttpUtils store;

	/**
	 * Unsynchronized fast path; createInstance checks again under the lock, so only one instance
	 * is built, and the Context passed on later calls is ignored.
	 */
	public static final RequestExecutor getInstance(Context context) {

		if (instance != null)
			return instance;
		else
			return createInstance(context);
	}

	private static final synchronized RequestExecutor createInstance(Context context) {

		if (instance != null)
			return instance;
		instance = new RequestExecutor(context);
		return instance;
	}

	/**
	 * Submits a request; in debuggable builds the pool statistics are logged first.
	 */
	@Override
	public final Future<HttpResult> submit(final BaseRequest params) {

		if (DebugChecker.isDebuggable(context)) {
			String tag = StringDecoder.a(20952);
			// Average wait is (totalWaitTime*1000/taskBytes)>>10, so 2048 over 1000 bytes logs 2;
			// average run is totalRunTime/taskCount; each is 0 when its divisor is 0.
			Log.i(tag, String.format(tag + this.hashCode() + StringDecoder.a(20953),
					executor.getActiveCount(),
					executor.getCompletedTaskCount(),
					executor.getTaskCount(),
					taskBytes == 0 ? 0 : totalWaitTime * 1000 / taskBytes >> 10,
					taskCount == 0 ? 0 : totalRunTime / taskCount,
					totalWaitTime,
					totalRunTime,
					taskBytes,
					taskCount));
		}
		// params must be an HttpRequest; any other BaseRequest subtype fails here with
		// ClassCastException.
		HttpCallTask worker = new HttpCallTask(this, (HttpRequest) params);
		FutureTask<HttpResult> task = new FutureTask<HttpResult>(worker) {

			@Override
			protected final void done() {
				BaseRequest p = worker.getParams();
				if (p.getCallback() == null) {
					super.done();
				} else {
					try {
						get();

						if (this.isCancelled() || p.cancelled) {
							p.cancelled = true;
							if (!this.isCancelled() || !this.isDone()) {
								cancel(false);
							}
						}
					} catch (InterruptedException e) {
						e.toString();
					} catch (ExecutionException e) {
						if (e.getCause() != null && e.getCause() instanceof HttpRequestException) {
							e.getCause();
						} else {
							e.toString();
						}
					} catch (CancellationException e) {
						// A cancelled future makes get() throw CancellationException, which is
						// recorded on the request.
						p.cancelled = true;
					} catch (Throwable t) {
						throw new RuntimeException(StringDecoder.a(9775), t);
					}
				}
			}

		};

		// execute rather than submit, so the returned FutureTask is the one whose done hook runs.
		executor.execute(task);
		return task;
	}

}
