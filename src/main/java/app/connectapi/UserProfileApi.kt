package app.connectapi

import com.garmin.explore.account.network.connectapi.ConnectCountryData
import retrofit2.Response
import retrofit2.http.GET

/**
 * Interface that holds one getCountryInformation() fun.
 * Used for [ConnectAPIServiceImpl].
 */
public interface UserProfileApi {

    /**
     * Return the [ConnectCountryData] object from connectapi
     * userprofile-service/userprofile/location
     */
    @GET("/userprofile-service/userprofile/location")
    public suspend fun getCountryInformation(): Response<ConnectCountryData?>
}
