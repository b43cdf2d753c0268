/*
 * Declares storage for access tokens and customer info records through RxJava streams, suspend
 * calls and blocking calls. The one method with a body writes a token and then its customer info,
 * one after the other.
 */
package com.garmin.account.database

import app.device4.AccessToken2
import app.device4.CustomerInfo2
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.UUID

interface AccessTokenDao {
    fun observeAccessTokens(): Observable<List<AccessToken2>>

    fun observeAccessTokensAsObservable(): Single<List<AccessToken2>>

    suspend fun getLatestAccessToken(): AccessToken2?

    suspend fun insertAccessToken(accessToken: AccessToken2)

    suspend fun insertCustomerInfo(customerInfo: CustomerInfo2)

    fun deleteAll()

    suspend fun getCustomerInfo(customerId: UUID): CustomerInfo2?

    fun getCustomerInfoSingle(customerId: UUID): Flowable<CustomerInfo2>

    suspend fun deleteCustomerInfo(customerId: UUID)

    suspend fun insertAccessTokenAndCustomerInfo(
        accessToken: AccessToken2,
        customerInfo: CustomerInfo2
    ) {
        // The token is written before the customer info, and this body opens no transaction, so a
        // failure in the second insert leaves the first in place.
        insertAccessToken(accessToken)
        insertCustomerInfo(customerInfo)
    }
}
