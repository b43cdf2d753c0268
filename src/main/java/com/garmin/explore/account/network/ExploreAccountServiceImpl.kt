/*
 * Implements the account service by forwarding each call to ExploreAccountApi and passing the
 * result through the ResponseConverter. Observable calls go through flowableTransformer and Single
 * calls through singleTransformer. The two suspend calls hand the awaited API result to
 * toResponse, so their callers receive an HttpClientResponse. logSyncEvents and registerDevice
 * bypass the converter and return whatever the API returns.
 */
package com.garmin.explore.account.network

import account.ConsentRecord
import account.DeviceGroup
import account.ExploreAccountApi
import account.ExploreAccountService2
import account.associateTypeToString
import account.ExploreDevice
import account.WebMapShareInfo
import account.createConsent

import device.unit.UnitId
import device.unit.unitIdUnsignedLong

import httpclient.HttpClientResponse
import httpclient.ResponseConverter

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.UUID

internal class ExploreAccountServiceImpl(
    private val retrofitService: ExploreAccountApi,
    private val responseConverter: ResponseConverter,
) : ExploreAccountService2 {
    override fun checkExploreUserCreateStatus(jobId: Int): Observable<HttpClientResponse<Int>> =
        retrofitService.checkExploreUserCreateStatus(jobId)
            .compose(responseConverter.flowableTransformer())

    /**
     * The cast fixes the element type of the converted Single. The same pattern recurs for map
     * share info, consents and consent updates.
     */
    override fun getRegisteredDevices(clientId: String, forceCacheRefresh: Boolean) =
        retrofitService.getRegisteredDevices(clientId, forceCacheRefresh)
            .compose(responseConverter.singleTransformer()) as Single<HttpClientResponse<List<ExploreDevice>>>

    override fun createExploreAccount(): Observable<HttpClientResponse<CreateExploreAccountResult>> =
        retrofitService.createExploreAccount().compose(responseConverter.flowableTransformer())

    override fun getMapShareInfo(clientId: String) =
        retrofitService.getMapShareInfo(clientId).compose(responseConverter.singleTransformer()) as Single<HttpClientResponse<WebMapShareInfo>>

    override fun createExploreAccountAtLocation(location: String): Observable<HttpClientResponse<CreateExploreAccountResult>> =
        retrofitService.createExploreAccountAtLocation(location)
            .compose(responseConverter.flowableTransformer())

    override fun getConsents() =
        retrofitService.getConsents().compose(responseConverter.singleTransformer()) as Single<HttpClientResponse<List<ConsentRecord>>>

    override suspend fun getConnectDeviceList(clientId: String, includeBetaDevices: Boolean) =
        responseConverter.toResponse(
            retrofitService.getConnectDeviceList(
                clientId, includeBetaDevices
            )
        )

    /**
     * Always requests the outdoor user role; the caller does not choose the role.
     */
    override fun addUserRole(clientId: String) =
        retrofitService.addUserRole(clientId, UserRole.ROLE_OUTDOOR_USER)
            .compose(responseConverter.singleTransformer())

    /**
     * Unlike getConnectDeviceList, the converted result here is cast to a response holding device
     * groups.
     */
    override suspend fun getExploreDeviceList(clientId: String, includeBetaDevices: Boolean) =
        responseConverter.toResponse(
            retrofitService.getExploreDeviceList(clientId, includeBetaDevices)
        ) as HttpClientResponse<List<DeviceGroup>>

    /**
     * Before the API call, createConsent builds the request body from the consent type, the
     * account id and the app version.
     */
    override fun updateConsent(
        consentTypeId: ConsentType,
        accountId: UUID,
        appVersion: String
    ) = retrofitService.updateConsent(
        createConsent(
            typeId = consentTypeId,
            exploreAccountId = accountId,
            appVersion = appVersion
        )
    ).compose(responseConverter.singleTransformer()) as Single<HttpClientResponse<ConsentRecord>>

    /**
     * Returned as is, so the API Completable reaches the subscriber without passing through the
     * converter.
     */
    override fun logSyncEvents(syncEvents: List<SyncEvent>): Completable =
        retrofitService.logSyncEvents(syncEvents)

    /**
     * The unit id is sent as the string form of unitIdUnsignedLong and the associate type as its
     * string mapping. The API result is not passed through the converter.
     */
    override fun registerDevice(
        clientId: String,
        unitId: UnitId,
        associateType: WebAssociateType
    ) = retrofitService.registerDevice(
        clientId,
        unitId.unitIdUnsignedLong().toString(),
        associateType.associateTypeToString()
    )
}
