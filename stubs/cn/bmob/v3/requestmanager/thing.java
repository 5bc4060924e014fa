// Stand-in for the Bmob cloud SDK's request manager cn.bmob.v3.requestmanager.thing (the SDK is not
// served). Not the real SDK: it carries a JsonRequest out with app.net.HttpClientStack, on the
// caller's thread. The SDK's URLs are https://file.bmob.cn/7/...; the stand-in sends them as plain
// http to the same host and path (api.JsonRequest does that), where the stub server's file service
// (stubserver.FileService) answers: file.bmob.cn maps to 127.0.0.1 through stubs/hosts.
package cn.bmob.v3.requestmanager;

import android.content.Context;

import app.net.HttpClientStack;
import cn.bmob.v3.listener.XListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import model.JsonResponse;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import api.JsonRequest;

public class thing {

	/** The code onFailure gets when the request could not be made or its answer read. */
	public static final int ERROR_REQUEST = -1;

	private JsonRequest request;

	public static thing Code(Context context) {
		return new thing();
	}

	/**
	 * The request headers: JSON content and the app's id, made from its package name.
	 */
	public static Map<String, String> I(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("X-Application-Id", context == null ? "" : context.getPackageName());
		return headers;
	}

	public thing Code(JsonRequest request) {
		this.request = request;
		return this;
	}

	/**
	 * Sends the request and answers on listener: onSuccess with the JSON body, or onFailure with the
	 * HTTP status and the answer's "error" (or its text) when the status is not 2xx, or with
	 * ERROR_REQUEST when the request failed.
	 */
	public void Code(XListener listener) {
		int status;
		String text;
		try {
			HttpResponse response = new HttpClientStack(new DefaultHttpClient()).performRequest(request,
					request.getRequestHeaders());
			status = response.getStatusLine().getStatusCode();
			text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			listener.onFailure(ERROR_REQUEST, e.toString());
			return;
		}
		JsonObject json = null;
		try {
			JsonElement element = JsonParser.parseString(text);
			if (element.isJsonObject()) {
				json = element.getAsJsonObject();
			}
		} catch (RuntimeException e) {
			// not JSON: json stays null
		}
		if (status < 200 || status >= 300) {
			String message = json != null && json.has("error") ? json.get("error").getAsString() : text;
			listener.onFailure(status, message);
		} else if (json == null) {
			listener.onFailure(ERROR_REQUEST, "not a JSON object: " + text);
		} else {
			listener.onSuccess(new JsonResponse(json));
		}
	}
}
