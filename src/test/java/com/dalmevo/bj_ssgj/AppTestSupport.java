package com.dalmevo.bj_ssgj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.business.util.BaseApplication;
import com.dalmevo.snail.HttpUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponseInterceptor;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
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
		// Runs once per test class, before any test uses the server.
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
				// Each task runs on the pool first, then posts to the main looper.
				return super.submit(() -> {
					r.run();
					// The posted method reference holds r until the main looper runs it, which
					// keeps the handler reachable.
					new Handler(Looper.getMainLooper()).post(r::hashCode);
				});
			}
		};
		// Idle threads end after one second, so pools from earlier tests do not pile up.
		pool.allowCoreThreadTimeOut(true);
		HttpUtil.getClient().setThreadPool(pool);
	}

	private static String answer;
	private static final HttpResponseInterceptor ANSWER = (r, c) -> {
		// Consumes the real body first, so the connection is released.
		r.getEntity().consumeContent();
		// The body is encoded as GBK.
		r.setEntity(new StringEntity(answer, "GBK"));
	};

	/** Until the test ends, every reply to the app's shared client has this body instead. */
	public static void answer(String body) {
		// Static and shared; the last call sets the body for every reply.
		answer = body;
		((DefaultHttpClient) HttpUtil.getClient().getHttpClient()).addResponseInterceptor(ANSWER);
	}

	/** DBManager keeps a static connection; the app's release() closes it and the shared queue. */
	@After
	public void release() {
		((DefaultHttpClient) HttpUtil.getClient().getHttpClient()).removeResponseInterceptorByClass(ANSWER.getClass());
		// Runs after the interceptor is removed, so later tests get real replies.
		BaseApplication.release();
	}

	/** Runs the main looper until the condition holds, for at most thirty seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Thirty seconds of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Runs the posted answers before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// Gives the worker threads time between checks.
			Thread.sleep(20);
		}
	}

	/** A map of the given keys and values, as the app's lists and the database hold them. */
	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		// Keys and values alternate, so row("a", 1, "b", 2) holds two entries; an odd count
		// throws.
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The given columns of each row, in order, as one list's text. */
	public static String col(List<Map<String, Object>> rows, String... cols) {
		List<String> r = new ArrayList<String>();
		for (Map<String, Object> row : rows) {
			for (String col : cols) {
				// A missing key prints as "null"; two rows with cols "a" and "b" give "[a1, b1,
				// a2, b2]" in that order.
				r.add(String.valueOf(row.get(col)));
			}
		}
		return r.toString();
	}

	/** Each row's texts in the given views, joined by a space. */
	public static List<String> rows(ListView lv, int... ids) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null view makes the adapter inflate a fresh row for each index.
			View v = lv.getAdapter().getView(i, null, lv);
			StringBuilder s = new StringBuilder();
			for (int k = 0; k < ids.length; k++) {
				// For example, ids for the number and the name give "1. name".
				s.append(k == 0 ? "" : " ").append(((TextView) v.findViewById(ids[k])).getText());
			}
			r.add(s.toString());
		}
		return r;
	}

	/** Lets the main looper's clock run on, for the app's delayed posts. */
	public static void idleFor(long millis) {
		// Advances the looper clock without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
