/*
 * Provides blacklist downloads through a Retrofit client that a factory builds for a base URL.
 * getImageMap reuses the service held in serviceCache when the cached entry yields one for the
 * requested URL. Otherwise it builds a new one through createService and stores it for later
 * calls. The response comes back as a raw ResponseBody, not a parsed object.
 */
package blacklist

import httpclient.HttpMoshiConfig
import httpclient.ReferenceHolder
import httpclient.ServiceEntry
import httpclient.ServiceFactory
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit

interface BlacklistService {
    suspend fun fetchBlacklist(): ResponseBody

    class BlacklistServiceFactory(
        private val moshi: HttpMoshiConfig = HttpMoshiConfig.create(),
        private val okHttpFactory: Call.Factory = OkHttpClient()
    ) : ServiceFactory<BlacklistService> {

        private val serviceCache = ReferenceHolder<BlacklistService>()

        /**
         * On a cache miss, the new service replaces the stored entry. A later call with a
         * different baseUrl therefore builds again rather than reusing it.
         */
        override fun getImageMap(baseUrl: String): BlacklistService {
            val entry = serviceCache.reference.get()
            entry?.findService(baseUrl)?.let {
                return it
            }
            val service = createService(baseUrl)
            serviceCache.reference.lazySet(ServiceEntry(baseUrl, service))
            return service
        }

        /**
         * The endpoint path in BlacklistApi begins with "/", so Retrofit keeps only the scheme and
         * host of baseUrl and drops any path. Retrofit rejects a baseUrl that is not a valid HTTP
         * URL.
         */
        fun createService(baseUrl: String): BlacklistService {
            val api = Retrofit.Builder()
                .addConverterFactory(moshi.converter)
                .baseUrl(baseUrl)
                .callFactory(okHttpFactory)
                .build()
                .create(BlacklistApi::class.java)

            return BlacklistServiceImpl(api)
        }

    }
}
