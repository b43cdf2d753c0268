/*
 * Fetches device OAuth1 data for an application key and returns the converted HTTP response whole,
 * which leaves the handling of success and failure to the caller.
 */
package com.garmin.explore.account.network.oauth

import com.garmin.explore.account.network.DeviceOauth1DataImpl
import httpclient.HttpClientResponse
import httpclient.ResponseConverter
import oauth.DeviceOauthApi
import oauth.DeviceOauthService

/**
 * Service for calling Device Oauth1 endpoints
 */
class DeviceOAuthServiceImpl(
    private val retrofitService: DeviceOauthApi,
    private val responseConverter: ResponseConverter,
) : DeviceOauthService {
    override suspend fun getDeviceOauthData(applicationKey: String): HttpClientResponse<List<DeviceOauth1DataImpl>> {
        // Unlike V1TokenServiceImpl, this method returns the response wrapper instead of
        // unwrapping its success body.
        return responseConverter.toResponse(retrofitService.getDeviceOauth(applicationKey = applicationKey))
    }
}
