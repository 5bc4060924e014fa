// Stand-in for the Bmob cloud SDK's cn.bmob.v3.listener.XListener (the SDK is not served). Not the
// real SDK: the two callbacks FileUploader uses.
package cn.bmob.v3.listener;

import model.JsonResponse;

public interface XListener {

	void onSuccess(JsonResponse jsonResponse);

	void onFailure(int code, String message);
}
