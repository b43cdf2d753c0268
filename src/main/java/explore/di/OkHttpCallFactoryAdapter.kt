/*
 * Works like OkHttpCallFactory: each newCall takes the client from the dagger.Lazy. It serves as
 * Picasso's downloader.
 */
package explore.di

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

internal class OkHttpCallFactoryAdapter(
    val okHttpClientProvider: dagger.Lazy<OkHttpClient>
): Call.Factory {
    override fun newCall(request: Request): Call {
        return okHttpClientProvider.get().newCall(request)
    }
}
