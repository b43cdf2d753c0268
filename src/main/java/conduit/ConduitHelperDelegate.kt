/*
 * Contract for a component that supplies a token, client id, base URL, environment, OkHttp client
 * and GCS location for network calls, and that fetches a unit and its status.
 */
package conduit

import com.garmin.explore.account.network.oauth.ConnectEnvironment
import com.garmin.proto.generated.GDICredentials
import device.unit.UnitId
import okhttp3.OkHttpClient
import app.inreach.model.EphemerisAuth

interface ConduitHelperDelegate {
    /**
     * This fetch is nullable and suspends, whereas getGcsLocation returns a non-null location
     * without suspending.
     */
    suspend fun fetchGcsLocation(): GDICredentials.GCSLocation?

    suspend fun fetchToken(): String

    suspend fun fetchUnit(unitId: UnitId): EphemerisAuth.EphemerisOauthData?

    suspend fun fetchUnitStatus()

    fun getApiBaseUrl(): String

    fun getClientId(): String

    fun getEnvironment(): ConnectEnvironment

    fun getGcsLocation(): GDICredentials.GCSLocation

    fun getSettings(): OkHttpClient

    fun isReady(): Boolean
}
