/*
 * Retrofit GET endpoints for image descriptions, wrapped by RetrofitAzureImageApi.
 */
package app.jalvivio

import com.garmin.explore.azure.network.AzureImageDescription
import retrofit2.http.GET
import retrofit2.http.Url
import io.reactivex.Single

interface AzureImageRetrofitService {
    @GET
    fun getImageMap(@Url path: String): Single<Map<String, List<AzureImageDescription>>>

    @GET
    fun getImageList(@Url path: String): Single<List<AzureImageDescription>>
}
