// Stand-in for the Bmob cloud SDK's api.JsonRequest (the SDK is not served). Not the real SDK. The
// SDK's URLs are https://file.bmob.cn/7/...; this stand-in sends them as plain http to the same host
// and path, where the stub server's file service (stubserver.FileService) answers (file.bmob.cn
// maps to 127.0.0.1 through stubs/hosts).
package api;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

import http.Request;
import model.JsonResponse;

public class JsonRequest extends Request<JsonResponse> {

	private static final String CONTENT_TYPE = "application/json; charset=utf-8";

	private final Map<String, String> headers;
	private final byte[] body;

	public JsonRequest(Context context, int method, String url, Map<String, String> headers, JSONObject body) {
		super(method, url.replaceFirst("^https://", "http://"));
		this.headers = headers;
		this.body = body.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The headers this request was built with. */
	public Map<String, String> getRequestHeaders() {
		return headers;
	}

	@Override
	public byte[] getBody() {
		return body;
	}

	@Override
	public String getBodyContentType() {
		return CONTENT_TYPE;
	}

	@Override
	public String getParamsContentType() {
		return CONTENT_TYPE;
	}

	@Override
	public byte[] getParamsBytes() {
		return body;
	}
}
