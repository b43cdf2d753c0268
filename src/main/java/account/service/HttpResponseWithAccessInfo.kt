package account.service

import com.garmin.account.network.AccessTokenSyncInfoResponse
import httpclient.HttpClientResponse

/**
 * The response along with the access token sync info.
 */
data class HttpResponseWithAccessInfo<T>(
        /** The access token sync info. */
        val accessInfo: AccessTokenSyncInfoResponse,

        /** The call response. */
        val response: HttpClientResponse<out T?>? = null
)
