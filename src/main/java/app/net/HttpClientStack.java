/*
 * Executes a Request through an Apache HttpClient. performRequest maps the request's integer
 * method code to a matching HttpUriRequest and attaches a body where that method takes one. It
 * then applies headers, sets timeouts and returns the raw HttpResponse from a blocking execute,
 * leaving status and entity for the caller to interpret.
 */
package app.net;

import http.Request;
import http.RequestException;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;

public final class HttpClientStack implements HttpStack {
    /**
     * Client supplied by the caller; every request goes through it.
     */
    private HttpClient httpClient;

    public HttpClientStack(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public final HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, RequestException {
        HttpUriRequest httpRequest;
        switch (request.getMethod()) {
            // Code -1 picks the verb from the body: POST with getBody() and getBodyContentType()
            // when a body exists, GET otherwise.
            case -1:
                byte[] body = request.getBody();
                if (body != null) {
                    HttpPost bodyPost = new HttpPost(request.getUrl());
                    bodyPost.addHeader("Content-Type", request.getBodyContentType());
                    bodyPost.setEntity(new ByteArrayEntity(body));
                    httpRequest = bodyPost;
                    break;
                } else {
                    httpRequest = new HttpGet(request.getUrl());
                    break;
                }
            case 0:
                httpRequest = new HttpGet(request.getUrl());
                break;
            // Codes 1, 2 and 7 (POST, PUT, PATCH) send getParamsBytes() with
            // getParamsContentType() instead. The Content-Type header is set even when setBody
            // adds no entity.
            case 1:
                HttpPost post = new HttpPost(request.getUrl());
                post.addHeader("Content-Type", request.getParamsContentType());
                setBody(post, request);
                httpRequest = post;
                break;
            case 2:
                HttpPut put = new HttpPut(request.getUrl());
                put.addHeader("Content-Type", request.getParamsContentType());
                setBody(put, request);
                httpRequest = put;
                break;
            case 3:
                httpRequest = new HttpDelete(request.getUrl());
                break;
            case 4:
                httpRequest = new HttpHead(request.getUrl());
                break;
            case 5:
                httpRequest = new HttpOptions(request.getUrl());
                break;
            case 6:
                httpRequest = new HttpTrace(request.getUrl());
                break;
            case 7:
                HttpPatch patch = new HttpPatch(request.getUrl());
                patch.addHeader("Content-Type", request.getParamsContentType());
                setBody(patch, request);
                httpRequest = patch;
                break;
            // Any code outside -1 to 7 throws before a request is built.
            default:
                throw new IllegalStateException("Unknown request method.");
        }
        // The order matters because setHeader replaces existing values. Headers from
        // Request.getHeaders() override same-named entries from additionalHeaders.
        addHeaders(httpRequest, additionalHeaders);
        addHeaders(httpRequest, Request.getHeaders());
        // The connect timeout is fixed at 5000 ms, while the socket read timeout comes from each
        // request.
        HttpConnectionParams.setConnectionTimeout(httpRequest.getParams(), 5000);
        HttpConnectionParams.setSoTimeout(httpRequest.getParams(), request.getTimeout());
        return this.httpClient.execute(httpRequest);
    }

    /**
     * setHeader replaces any header of the same name, so for each name the last value written
     * wins.
     */
    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        for (String name : headers.keySet()) {
            httpRequest.setHeader(name, headers.get(name));
        }
    }

    /**
     * A null params array leaves the request with no entity, so the body goes out empty.
     */
    private static void setBody(HttpEntityEnclosingRequestBase entityRequest, Request<?> request) throws RequestException {
        byte[] paramsBytes = request.getParamsBytes();
        if (paramsBytes != null) {
            entityRequest.setEntity(new ByteArrayEntity(paramsBytes));
        }
    }

    /**
     * Extends the entity-enclosing base so that a PATCH can carry a body like POST and PUT;
     * getMethod supplies the verb the client sends.
     */
    public static final class HttpPatch extends HttpEntityEnclosingRequestBase {
        public HttpPatch() {
        }

        public HttpPatch(String url) {
            setURI(URI.create(url));
        }

        @Override
        public final String getMethod() {
            return "PATCH";
        }
    }
}
