package net.jalvovia;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import hy.a0_2;
import hy.b0_2;
import hy.b_2;
import hy.d0_2;
import hy.w_2;
import hy.y_2;
import hy.z_2;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import ny.f_2;

/**
 * Holds one request's inputs and, after execute(), its status code, flattened response headers and
 * body.
 */
public class HttpRequest {
    public int statusCode;
    public Map<String, String> responseHeaders;
    public String responseBody;
    public URL url;
    public final String method;
    public final Map<String, String> headers;
    public final String body;
    public final String contentType;
    public final y_2 client;

    public static final w_2 TEXT_PLAIN = w_2.g("text/plain");

    public HttpRequest(final String url, final String method, final Map<String, String> headers,
                final String body, final String contentType, final y_2 client)
            throws MalformedURLException {
        this.url = new URL(url);
        // Upper-cased so that "get" matches "GET" in the switch below. A method other than DELETE,
        // GET, POST or PUT hits the default branch, and no method is set on the builder.
        this.method = method.toUpperCase();
        this.headers = headers;
        this.body = body;
        this.contentType = contentType;
        this.client = client;
    }

    public boolean execute() throws UnsupportedEncodingException, MalformedURLException {

        y_2.a_2 clientBuilder = client.A();
        z_2.a_2 requestBuilder = new z_2.a_2().o(url);
        addDefaultHeaders(requestBuilder);

        a0_2 requestBody = null;
        // A caller body is sent as UTF-8 only when both it and the content type are non-null.
        // Otherwise, when f_2.e(method) is true, an empty text/plain body is sent instead.
        if ((contentType != null) && (body != null)) {
            requestBody = a0_2.d(w_2.g(contentType),
                    body.getBytes("UTF-8"));
        } else if (f_2.e(method)) {
            final String emptyBody = "";
            requestBody = a0_2.d(TEXT_PLAIN, emptyBody.getBytes());
        }

        switch (method) {
            case "DELETE": {
                requestBuilder.d(requestBody);
                break;
            }
            case "GET": {
                requestBuilder.e();
                break;
            }
            case "POST": {
                requestBuilder.i(requestBody);
                break;
            }
            case "PUT": {
                requestBuilder.j(requestBody);
                break;
            }
            default : {
                break;
            }
        }

        b0_2 response;
        final AtomicBoolean responseHandled = new AtomicBoolean(false);
        // rebuild the response's request with the default headers, only once
        clientBuilder.c(new b_2() {
            @Override
            public z_2 a(d0_2 chain, b0_2 response) {
                if (responseHandled.get()) {
                    return null;
                }
                z_2.a_2 newRequest = response.S().i();
                applyHeaders(HttpRequest.this, newRequest);
                responseHandled.set(true);
                return newRequest.b();
            }
        });

        y_2 httpClient = clientBuilder.d();
        response = FirebasePerfOkHttpClient.execute(httpClient.a(requestBuilder.b()));
        statusCode = response.i();
        // With a non-empty Location, the url field is replaced and execute() runs again, so all
        // result fields hold the redirected call's values. Without one, the 307 or 308 response
        // itself is read below.
        if (statusCode == 307 || statusCode == 308) { // repeat the request at the redirect location
            String location = response.r("Location");
            if (!TextUtils.isEmpty(location)) {
                url = new URL(location);
                execute();
                return true;
            }
        }

        responseHeaders = flattenHeaders(response.y().j());
        responseBody = response.b().s();

        // Returns true on every path that does not throw.
        return true;
    }

    /**
     * The caller's headers are added after the two defaults. The headers map must not be null,
     * because it is iterated directly.
     */
    public final void addDefaultHeaders(final z_2.a_2 requestBuilder) {
        requestBuilder.f("User-Agent", "Mozilla/5.0 ( compatible ) ");
        requestBuilder.f("Accept", "*/*");
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.f(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Null in gives null out. Values are joined with a bare comma, so ["a", "b"] becomes "a,b" and
     * an empty list becomes "".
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
     * Static entry point used by the anonymous callback in execute().
     */
    public static void applyHeaders(HttpRequest httpRequest, z_2.a_2 requestBuilder) {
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
