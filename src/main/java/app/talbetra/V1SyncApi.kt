/*
 * Declares the suspend Retrofit calls of V1 sync. Each takes the device IMEI as a query value and
 * returns the raw Response.
 */
package app.talbetra

import com.garmin.explore.sync.PresetMessageResponse
import com.garmin.explore.sync.QuickTextMessageResponse
import com.garmin.explore.sync.SocialAddresses
import com.garmin.explore.sync.V1ChangesJson
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface V1SyncApi {

    /**
     * This call is served from a V2 route, while the others use V1 routes.
     */
    @GET("/V2/Sync/Changes/GetV1Changes")
    suspend fun getV1Changes(@Query("imei") imei: String): Response<V1ChangesJson>

    @GET("/V1/Sync/Social")
    suspend fun getSocialAddresses(@Query("imei") imei: String): Response<SocialAddresses>

    @GET("/V1/Sync/Presets")
    suspend fun getPresets(@Query("imei") imei: String): Response<PresetMessageResponse>

    @GET("/V1/Sync/QuickTexts")
    suspend fun getQuickTexts(@Query("imei") imei: String): Response<QuickTextMessageResponse>
}
