package com.garmin.account.database

import com.garmin.account.network.AccessToken
import com.garmin.account.network.CustomerInfo
import rs.g_2
import rs.q_2
import rs.x_2
import java.util.UUID

interface AccessTokenDao {
    fun observeAccessTokens(): q_2<List<AccessToken>>

    fun observeAccessTokensAsObservable(): x_2<List<AccessToken>>

    suspend fun getLatestAccessToken(): AccessToken?

    suspend fun insertAccessToken(accessToken: AccessToken)

    suspend fun insertCustomerInfo(customerInfoEntity: CustomerInfo)

    fun deleteAll()

    suspend fun getCustomerInfo(customerId: UUID): CustomerInfo?

    fun getCustomerInfoSingle(customerId: UUID): g_2<CustomerInfo?>

    suspend fun deleteCustomerInfo(customerId: UUID)

    suspend fun insertAccessTokenAndCustomerInfo(
        accessToken: AccessToken,
        customerInfoEntity: CustomerInfo
    ) {
        // Token is written before customer info; if the second insert fails, the token row remains
        // unless the caller wraps both calls in one transaction.
        insertAccessToken(accessToken)
        insertCustomerInfo(customerInfoEntity)
    }
}
