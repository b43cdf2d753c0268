/*
 * Implements GarminAccountService by delegating to GarminAccountApi. Token-info results pass
 * through responseConverter to become an HttpClientResponse, while customer lookups are returned
 * exactly as the API gives them.
 */
package com.garmin.account.network

import account.service.GarminAccountApi
import account.service.GarminAccountService
import httpclient.HttpClientResponse
import httpclient.ResponseConverter
import java.util.UUID

/**
 * GarminAccountService retrofit implementation
 */
class GarminAccountServiceImpl internal constructor(
        private val retrofitGarminAccountService: GarminAccountApi,
        private val responseConverter: ResponseConverter
) : GarminAccountService {

    override suspend fun getTokenInfo(accessToken: String): HttpClientResponse<AccessTokenInfo>? {
        val response = retrofitGarminAccountService.getTokenInfo(accessToken)
        // A null API result stays null and is never handed to the converter.
        return response?.let { responseConverter.toResponse(it) }
    }

    override suspend fun getCustomer(customerId: UUID?, clientId: String?) = retrofitGarminAccountService.getCustomer(customerId, clientId)
}
