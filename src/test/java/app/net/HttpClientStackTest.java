/*
 * Checks how HttpClientStack turns a Request into an Apache request: method codes, bodies,
 * Content-Type, extra headers and timeouts. A reflection proxy implements HttpClient, records the
 * request it receives and returns null, so nothing is sent.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import http.Request;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class HttpClientStackTest {

	private HttpUriRequest sent;
	/** An HttpClient that only keeps the request it is given. */
	private final HttpStack stack = new HttpClientStack((HttpClient) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { HttpClient.class }, (proxy, m, args) -> {
				// Takes the first argument of whichever HttpClient method the stack calls, and
				// returns null as the response.
				sent = (HttpUriRequest) args[0];
				return null;
			}));

	private HttpUriRequest perform(int method, final byte[] body, Map<String, String> headers) throws Exception {
		// Body and params differ in both bytes and content type, so each assertion shows which
		// pair the stack used.
		stack.performRequest(new Request<Object>(method, "http://file.bmob.cn/7/files") {
			public byte[] getBody() {
				return body;
			}

			public String getBodyContentType() {
				return "text/body";
			}

			public String getParamsContentType() {
				return "text/params";
			}

			public byte[] getParamsBytes() {
				return "params".getBytes();
			}
		}, headers);
		return sent;
	}

	private static byte[] entity(HttpUriRequest r) throws Exception {
		return EntityUtils.toByteArray(((HttpEntityEnclosingRequest) r).getEntity());
	}

	@Test
	public void methodCodes() throws Exception {
		Map<String, String> none = Collections.emptyMap();
		// Code -1 picks POST when getBody gives bytes and GET when it gives null.
		HttpUriRequest r = perform(-1, "body".getBytes(), none);
		assertEquals("POST", r.getMethod());
		assertEquals("text/body", r.getFirstHeader("Content-Type").getValue());
		assertArrayEquals("body".getBytes(), entity(r));
		assertEquals("GET", perform(-1, null, none).getMethod());
		String[] names = { "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH" };
		for (int code = 0; code < names.length; code++) {
			r = perform(code, null, none);
			assertEquals(names[code], r.getMethod());
			// Codes 1, 2 and 7 (POST, PUT, PATCH) carry getParamsBytes with getParamsContentType.
			if (code == 1 || code == 2 || code == 7) {
				assertEquals("text/params", r.getFirstHeader("Content-Type").getValue());
				assertArrayEquals("params".getBytes(), entity(r));
			}
		}
		// Cleared so that the assertNull below shows code 8 threw before any request reached the
		// client.
		sent = null;
		try {
			perform(8, null, none);
			fail();
		} catch (IllegalStateException e) {
			assertNull(sent);
		}
	}

	@Test
	public void headersOfTheMapReplaceTheMethodsAndTimeoutsAreSet() throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("X-Application-Id", "com.dalmevo.bj_ssgj");
		HttpUriRequest r = perform(1, null, headers);
		// A Content-Type from the map replaces the one the stack derives, leaving exactly one such
		// header.
		assertEquals(1, r.getHeaders("Content-Type").length);
		assertEquals("application/json", r.getFirstHeader("Content-Type").getValue());
		assertEquals("com.dalmevo.bj_ssgj", r.getFirstHeader("X-Application-Id").getValue());
		// Timeouts are in milliseconds: 5000 to connect and 15000 per socket read.
		assertEquals(5000, HttpConnectionParams.getConnectionTimeout(r.getParams()));
		assertEquals(15000, HttpConnectionParams.getSoTimeout(r.getParams()));
	}
}
