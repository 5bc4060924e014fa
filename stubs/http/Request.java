// Stand-in for the Bmob cloud SDK's http.Request (the SDK is not served). Not the real SDK: the
// members app.net.HttpClientStack calls.
package http;

import java.util.Collections;
import java.util.Map;

/**
 * A request of method code method (0 GET, 1 POST, ... as HttpClientStack reads them) to url,
 * answered with a T.
 */
public abstract class Request<T> {

	private final int method;
	private final String url;

	protected Request(int method, String url) {
		this.method = method;
		this.url = url;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public abstract byte[] getBody();

	public abstract String getBodyContentType();

	public abstract String getParamsContentType();

	public abstract byte[] getParamsBytes() throws RequestException;

	/** Headers added to every request: none. */
	public static Map<String, String> getHeaders() {
		return Collections.emptyMap();
	}

	/** Read timeout in ms. */
	public int getTimeout() {
		return 15000;
	}
}
