/*
 * Performs one HTTP exchange with OkHttp and keeps its outcome on the object. The constructor
 * parses the URL and upper-cases the method. execute builds a request from the default and caller
 * headers and a body chosen by content type and method, gives a copy of the client a one-shot
 * authenticator, and sends the request through the Firebase performance wrapper. A 307 or 308
 * response with a Location header restarts execute at the resolved URL. The final status,
 * flattened headers and body text are stored for the three getters, which hold nothing useful
 * until execute has run.
 */
package net.jalvovia;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import okhttp3.Authenticator;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.internal.http.HttpMethod;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

public class HttpRequest {
    /**
     * Set by execute and 0 until then; after a redirect it holds the code of the last hop.
     */
    public int statusCode;
    public Map<String, String> responseHeaders;
    public String responseBody;
    /**
     * Not final because a 307 or 308 redirect replaces it with the resolved Location before the
     * recursive call.
     */
    public URL url;
    public final String method;
    /**
     * Must be non-null, since addDefaultHeaders iterates it for the first request and again for an
     * authentication retry.
     */
    public final Map<String, String> headers;
    public final String body;
    public final String contentType;
    public final OkHttpClient client;

    public static final MediaType TEXT_PLAIN = MediaType.get("text/plain");

    public HttpRequest(final String url, final String method, final Map<String, String> headers,
                final String body, final String contentType, final OkHttpClient client)
            throws MalformedURLException {
        this.url = new URL(url);
        // Upper-casing lets the switch in execute match a name such as "post". A null method
        // throws NullPointerException here, and a malformed url throws MalformedURLException on
        // the line above.
        this.method = method.toUpperCase();
        this.headers = headers;
        this.body = body;
        this.contentType = contentType;
        this.client = client;
    }

    public boolean execute() throws IOException {

        // A builder derived from the caller's client, so the authenticator set below goes only on
        // this request's client copy.
        OkHttpClient.Builder clientBuilder = client.newBuilder();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        addDefaultHeaders(requestBuilder);

        RequestBody requestBody = null;
        // A caller body is sent as UTF-8 only when both it and the content type are non-null.
        // Otherwise, when HttpMethod.requiresRequestBody(method) is true, an empty text/plain body is sent instead.
        if ((contentType != null) && (body != null)) {
            requestBody = RequestBody.create(MediaType.get(contentType),
                    body.getBytes("UTF-8"));
        } else if (HttpMethod.requiresRequestBody(method)) {
            final String emptyBody = "";
            requestBody = RequestBody.create(TEXT_PLAIN, emptyBody.getBytes());
        }

        // Any method other than these four leaves the builder on its default GET, and the prepared
        // body goes unused.
        switch (method) {
            case "DELETE": {
                requestBuilder.delete(requestBody);
                break;
            }
            case "GET": {
                requestBuilder.get();
                break;
            }
            case "POST": {
                requestBuilder.post(requestBody);
                break;
            }
            case "PUT": {
                requestBuilder.put(requestBody);
                break;
            }
            default : {
                break;
            }
        }

        Response response;
        // Shared with the authenticator so each execute call makes at most one retry with re-added
        // headers. A second challenge gets null, and OkHttp then returns that challenge response.
        final AtomicBoolean responseHandled = new AtomicBoolean(false);
        // rebuild the response's request with the default headers, only once
        clientBuilder.authenticator(new Authenticator() {
            @Override
            public Request authenticate(Route chain, Response response) {
                if (responseHandled.get()) {
                    return null;
                }
                Request.Builder newRequest = response.request().newBuilder();
                // addHeader appends, so the default and caller headers are added on top of
                // whatever the previous request already carried.
                applyHeaders(HttpRequest.this, newRequest);
                responseHandled.set(true);
                return newRequest.build();
            }
        });

        OkHttpClient httpClient = clientBuilder.build();
        response = FirebasePerfOkHttpClient.execute(httpClient.newCall(requestBuilder.build()));
        statusCode = response.code();
        // The recursive execute overwrites statusCode, responseHeaders and responseBody with the
        // later response. Without a Location header the 3xx response itself is kept as the result.
        if (statusCode == 307 || statusCode == 308) { // repeat the request at the redirect location
            String location = response.header("Location");
            if (!TextUtils.isEmpty(location)) {
                response.close();
                // Relative locations resolve against the current URL: a URL ending in /a/b with
                // Location c becomes one ending in /a/c.
                url = new URL(url, location);
                execute();
                return true;
            }
        }

        responseHeaders = flattenHeaders(response.headers().toMultimap());
        // Reading the body as a string consumes it. execute always returns true, and failures
        // surface as IOException instead.
        responseBody = response.body().string();

        return true;
    }

    public final void addDefaultHeaders(final Request.Builder requestBuilder) {
        // These two go in before the caller's headers, and addHeader appends, so a caller entry
        // with the same name adds a second value rather than replacing the first.
        requestBuilder.addHeader("User-Agent", "Mozilla/5.0 ( compatible ) ");
        requestBuilder.addHeader("Accept", "*/*");
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Joins the values of one header with a bare comma, so values [a, b] become "a,b". A null map
     * gives null, and an empty map gives an empty map.
     */
    public final Map<String, String> flattenHeaders(final Map<String, List<String>> mHeaders) {
        if (mHeaders == null) {
            return null;
        } else {
            Map<String, String> newHeaderMap = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : mHeaders.entrySet()) {
                StringBuilder headerValues = new StringBuilder();
                for (String value : entry.getValue()) {
                    if (headerValues.length() > 0) {
                        headerValues.append(",");
                    }
                    headerValues.append(value);
                }
                newHeaderMap.put(entry.getKey(), headerValues.toString());
            }
            return newHeaderMap;
        }
    }

    /**
     * Static entry point the anonymous authenticator uses to add the same headers the first
     * request carried.
     */
    public static void applyHeaders(HttpRequest httpRequest, Request.Builder requestBuilder) {
        httpRequest.addDefaultHeaders(requestBuilder);
    }

    public String getResponseBody() {
        return responseBody;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
