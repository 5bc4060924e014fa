// Stand-in for the Bmob cloud SDK's model.JsonResponse (the SDK is not served). Not the real SDK: a
// response body as a Gson JsonObject.
package model;

import com.google.gson.JsonObject;

public class JsonResponse {

	private final JsonObject json;

	public JsonResponse(JsonObject json) {
		this.json = json;
	}

	public JsonObject getJson() {
		return json;
	}
}
