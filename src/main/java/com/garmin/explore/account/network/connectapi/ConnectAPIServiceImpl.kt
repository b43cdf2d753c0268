/*
 * Fetches the user's consent country by calling the country-information endpoint, passing the raw
 * result through the shared response converter and reading the country code from its success body.
 */
package com.garmin.explore.account.network.connectapi

import app.connectapi.ConnectApiService
import app.connectapi.UserProfileApi
import httpclient.ResponseConverter

/**
 * Service for calling Connect Apis
 */
class ConnectAPIServiceImpl(
    private val retrofitConnectAPIService: UserProfileApi,
    private val responseConverter: ResponseConverter,
) : ConnectApiService {
    override suspend fun getConsentCountry(): String? {
        // The nullable cast lets a null success body through, so the method then returns null
        // instead of throwing.
        val connectCountryData =
            responseConverter.toResponse(
                retrofitConnectAPIService.getCountryInformation(),
            ).successBody as ConnectCountryData?

        return connectCountryData?.countryCode
    }
}
