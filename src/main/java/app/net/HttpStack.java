package app.net;

import http.Request;
import http.RequestException;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Carries out a request and gives back the HTTP response. additionalHeaders are sent with it.
 */
public interface HttpStack {
    /**
     * HttpClientStack lets a Content-Type in additionalHeaders replace the request's own, as its
     * test checks.
     */
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, RequestException;
}
