/*
 * Signs each outgoing OkHttp request with OAuth 1.0a through signpost before passing it down the
 * chain. For each request, intercept builds a fresh consumer and wraps the immutable OkHttp
 * request in an adapter. Signpost reads the method, URL, headers, body and content type from that
 * adapter and writes its results back into it. signedRequest then rebuilds a real request carrying
 * those changes. The builder collects the keys and must be given the consumer key and secret
 * before build.
 */
package core.network.retrofit

import java.io.ByteArrayInputStream
import java.io.InputStream
import oauth.signpost.AbstractOAuthConsumer
import oauth.signpost.http.HttpRequest
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

/**
 * Signs every request that passes through it with OAuth 1.0a (HMAC-SHA1, Authorization header),
 * using signpost: the query parameters and a form-encoded body are covered by the signature, and
 * each request gets its own timestamp and nonce. Without an access token only the consumer signs.
 */
class OAuth1SigningInterceptor private constructor(
    private val consumerKey: String,
    private val consumerSecret: String,
    private val accessToken: String?,
    private val accessTokenSecret: String?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // A new consumer on every call, so concurrent requests share no signing state.
        val consumer = OkHttpConsumer(consumerKey, consumerSecret)
        consumer.setTokenWithSecret(accessToken, accessTokenSecret)
        val request = OkHttpRequestAdapter(chain.request())
        // Signing only records its header and any URL change in the adapter; the request from the
        // chain is left as it was.
        consumer.sign(request)
        // The rebuilt request must be sent, not chain.request(), or the Authorization header would
        // be lost.
        return chain.proceed(request.signedRequest())
    }

    class OAuth1SigningInterceptorBuilder {
        private var consumerKey: String? = null
        private var consumerSecret: String? = null
        private var accessToken: String? = null
        private var accessTokenSecret: String? = null

        fun consumerKey(consumerKey: String?) = apply { this.consumerKey = consumerKey }

        fun consumerSecret(consumerSecret: String?) = apply { this.consumerSecret = consumerSecret }

        fun accessToken(accessToken: String?) = apply { this.accessToken = accessToken }

        fun accessTokenSecret(accessTokenSecret: String?) = apply { this.accessTokenSecret = accessTokenSecret }

        /** The consumer key and secret are required; the access token pair is optional. */
        fun build(): OAuth1SigningInterceptor = OAuth1SigningInterceptor(
            checkNotNull(consumerKey) { "consumerKey is required" },
            checkNotNull(consumerSecret) { "consumerSecret is required" },
            accessToken,
            accessTokenSecret
        )
    }

    private class OkHttpConsumer(consumerKey: String, consumerSecret: String) :
        AbstractOAuthConsumer(consumerKey, consumerSecret) {
        /**
         * Lets signpost sign a raw OkHttp Request handed to it as an object; anything of another
         * type fails the cast.
         */
        override fun wrap(request: Any): HttpRequest = OkHttpRequestAdapter(request as Request)
    }

    /** signpost's view of an OkHttp request; the headers that signing sets go into [signedRequest]. */
    private class OkHttpRequestAdapter(private val request: Request) : HttpRequest {
        private var url: String = request.url.toString()
        /**
         * Headers set during signing, in the order set; setting a name again replaces its value.
         */
        private val added = LinkedHashMap<String, String>()

        /**
         * header() replaces any header of the same name already on the request, so the signed
         * values win.
         */
        fun signedRequest(): Request = request.newBuilder().url(url).apply {
            added.forEach { (name, value) -> header(name, value) }
        }.build()

        override fun getMethod(): String = request.method

        override fun getRequestUrl(): String = url

        override fun setRequestUrl(url: String) {
            this.url = url
        }

        override fun setHeader(name: String, value: String) {
            added[name] = value
        }

        /**
         * Headers set during signing come first, so signpost reads back what it wrote.
         */
        override fun getHeader(name: String): String? = added[name] ?: request.header(name)

        override fun getAllHeaders(): Map<String, String> {
            val headers = LinkedHashMap<String, String>()
            // For a header sent more than once, request.header gives only its last value.
            request.headers.names().forEach { name -> request.header(name)?.let { headers[name] = it } }
            // Signing headers overwrite original entries stored under the same name.
            headers.putAll(added)
            return headers
        }

        override fun getMessagePayload(): InputStream? {
            // No body, as on a GET, gives null: only the URL's query parameters are signed.
            val body = request.body ?: return null
            // The whole body is copied into memory so signpost can read form parameters from it.
            val buffer = Buffer()
            body.writeTo(buffer)
            return ByteArrayInputStream(buffer.readByteArray())
        }

        override fun getContentType(): String? = request.body?.contentType()?.toString() ?: request.header("Content-Type")

        override fun unwrap(): Any = request
    }
}
