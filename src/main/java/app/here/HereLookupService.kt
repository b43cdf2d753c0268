package app.here

import com.garmin.explore.here.HereLookupModel
import retrofit2.http.GET
import retrofit2.http.Query
import io.reactivex.Single

interface HereLookupService {
    /**
     * hereId is sent under the name "id", together with the apiKey.
     */
    @GET("/v1/lookup")
    fun lookupById(
        @Query("id")
        hereId: String,
        @Query("apiKey")
        appCode: String
    ):
            Single<HereLookupModel>
}
