/*
 * Implements AzureImageApi by passing each path straight to the Retrofit service, with no caching,
 * mapping or error handling.
 */
package app.jalvivio

import com.garmin.explore.azure.network.AzureImageDescription
import io.reactivex.Single

class RetrofitAzureImageApi(private val retrofitAzureImageService: AzureImageRetrofitService) : AzureImageApi {
    /**
     * Each returned Single is cold, so the request only runs when it is subscribed to.
     */
    override fun getImageMap(path: String): Single<Map<String, List<AzureImageDescription>>> {
        return retrofitAzureImageService.getImageMap(path)
    }

    override fun getImageList(path: String): Single<List<AzureImageDescription>> {
        return retrofitAzureImageService.getImageList(path)
    }
}
