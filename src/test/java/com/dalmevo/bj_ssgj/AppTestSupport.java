package com.dalmevo.bj_ssgj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dalmevo.bj_ssgj.business.util.BaseApplication;
import com.dalmevo.snail.HttpUtil;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Runs a test in Robolectric with the stub server up; the app's answers arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/**
	 * loopj 1.4.4 holds a response handler only weakly once its request has run, so a GC before the
	 * main looper's turn loses the answer: keep each request (and its handler) until then.
	 */
	@Before
	public void keepResponders() {
		ThreadPoolExecutor pool = new ThreadPoolExecutor(10, 10, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
			public Future<?> submit(final Runnable r) {
				return super.submit(() -> {
					r.run();
					new Handler(Looper.getMainLooper()).post(r::hashCode);
				});
			}
		};
		pool.allowCoreThreadTimeOut(true);
		HttpUtil.getClient().setThreadPool(pool);
	}

	/** DBManager keeps a static connection; the app's release() closes it and the shared queue. */
	@After
	public void release() {
		BaseApplication.release();
	}

	/** Runs the main looper until the condition holds, for at most thirty seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Lets the main looper's clock run on, for the app's delayed posts. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
