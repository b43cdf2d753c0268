/*
 * Requests a V1 token, with the option of asking for the cache to be refreshed, and unwraps the
 * converted response to its success body.
 */
package com.garmin.explore.account.network.oauth

import account.AuthToken
import com.garmin.explore.account.network.V1TokenImpl
import httpclient.ResponseConverter
import oauth.DeviceOauthApi
import oauth.V1TokenService

/**
 * Service for calling V1Token endpoints
 */
class V1TokenServiceImpl(
    private val retrofitService: DeviceOauthApi,
    private val responseConverter: ResponseConverter,
) : V1TokenService {
    override suspend fun getV1Token(refreshCache: Boolean): AuthToken? {
        // A null success body yields null, while a body of any type other than V1TokenImpl makes
        // the cast throw.
        return responseConverter.toResponse(retrofitService.getV1Token(refreshCache)).successBody as V1TokenImpl?
    }
}
