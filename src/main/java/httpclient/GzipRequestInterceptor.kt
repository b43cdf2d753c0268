/*
 * OkHttp interceptor that gzip-compresses outgoing request bodies. intercept passes a request
 * through untouched when it has no body or already carries a Content-Encoding header. Otherwise it
 * rebuilds the request with Content-Encoding set to gzip and its body swapped for the wrapper from
 * gzip. That wrapper keeps the original content type and streams the original body through a
 * GzipSink whenever OkHttp writes it.
 */
package httpclient

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

class GzipRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val body = originalRequest.body

        // Do nothing if there's no body or the user has set their own encoding.
        if (body == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest)
        }
        return chain.proceed(
            originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method, gzip(body))
                .build()
        )
    }

    fun gzip(body: RequestBody?): RequestBody {
        return object : RequestBody() {
            override fun contentType(): MediaType? {
                return body!!.contentType()
            }

            override fun contentLength(): Long {
                return -1 // We don't know the compressed length in advance!
            }

            override fun writeTo(sink: BufferedSink) {
                val gzipSink: BufferedSink = GzipSink(sink).buffer()
                body!!.writeTo(gzipSink)
                // Closing the gzip sink finishes compression and writes the gzip trailer; without
                // it the compressed stream would be incomplete.
                gzipSink.close()
            }
        }
    }
}
