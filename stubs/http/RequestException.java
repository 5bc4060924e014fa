// Stand-in for the Bmob cloud SDK's http.RequestException (the SDK is not served). Not the real SDK.
package http;

public class RequestException extends Exception {
}
