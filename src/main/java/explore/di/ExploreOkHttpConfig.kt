/*
 * Implements OkHttpClientFactory.OsDelegate with Android-specific pieces. It supplies a user-agent
 * string built from the device locale list, a 50 MB disk cache under the app cache directory, and
 * an interceptor that adds a bearer token. Each of these properties is a getter, so every read
 * builds a fresh value. Per request, the interceptor checks whether the host belongs to the vendor
 * and is not excluded. Only then does it set the Authorization header from
 * ErrorMessageProvider.getMessage().
 */
package explore.di

import android.content.Context
import android.os.LocaleList
import httpclient.ErrorMessageProvider
import httpclient.OkHttpClientFactory
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.Response
import java.io.File

internal class ExploreOkHttpConfig(
    val context: Context,
    val exploreAccessTokenRetriever: ErrorMessageProvider
) : OkHttpClientFactory.OsDelegate {

    /**
     * LocaleList.getAdjustedDefault lists the user's preferred locales, and toLanguageTags joins
     * them with commas, e.g. en-US,fr-FR.
     */
    val adjustedLanguageTag: String
        get() {
            val adjustedDefault = LocaleList.getAdjustedDefault()
            val localeTags = adjustedDefault.toLanguageTags()
            return localeTags
        }
    override val userAgent
        get() = adjustedLanguageTag

    override val cache: Cache
        get() {
            val sizeCacheMb = 50
            // 50 * 1024 * 1024 = 52,428,800 bytes.
            val sizeCacheBytes = (sizeCacheMb * 1024 * 1024).toLong()
            val cacheDirectory = File(context.cacheDir, "okhttp-cache")
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdirs()
            }
            return Cache(cacheDirectory, sizeCacheBytes)
        }

    override val interceptor: okhttp3.Interceptor
        get() {
            return okhttp3.Interceptor { chain -> interceptAuthorization(chain) }
        }

    // Adds the access token to requests for the vendor's hosts, except the China map and Connect API hosts.
    private fun interceptAuthorization(chain: Interceptor.Chain): Response {
        val reqBuilder = chain.request()
        // Example: api.examplevendor.example passes isVendorHost and gets the header, while any
        // host containing connectapi is sent unchanged.
        val newRequest = if ((
                System.getProperty("explore.web.baseUrl")?.let { reqBuilder.url.toString().startsWith(it) } == true ||  // local web service stand-in (stubs/localweb)
                isVendorHost(reqBuilder.url.host, "examplevendor") ||
                        isVendorHost(reqBuilder.url.host, "legacyvendor")
            ) && !(
                reqBuilder.url.host.contains("explore-china-map.examplevendor.example", ignoreCase = false) ||
                        reqBuilder.url.host.contains(
                            "explore-china-map-staging.examplevendor.example",
                            ignoreCase = false
                        ) ||
                        reqBuilder.url.host.contains("connectapi", ignoreCase = false)

            )) {
            reqBuilder.newBuilder()
                .header("Authorization", "Bearer ${exploreAccessTokenRetriever.getMessage()}")
                .build()
        } else {
            reqBuilder
        }
        return chain.proceed(newRequest)
    }

    // True when the vendor word is the registrable domain label of the host.
    private fun isVendorHost(host: String, vendor: String): Boolean {
        // A single-label host such as localhost yields one label and so returns false.
        val labels = host.split('.')
        return labels.size >= 2 && labels[labels.size - 2] == vendor
    }

    companion object
}
