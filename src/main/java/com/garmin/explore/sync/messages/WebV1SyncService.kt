/*
 * Syncs a device's preset messages, quick texts and social addresses from a web service into local
 * stores, fetching only the components whose server time is newer than the time recorded locally.
 * webUpdateSyncV1 checks the login, resolves a region-specific sync URL and builds a client, then
 * hands off to webUpdateSyncV1ForImei. That method reads the server's time for each component,
 * compares it with the stored history, and calls getLatestFromWebAndWriteToDb for each stale
 * component. It then saves history only for the components that succeeded. Every step reports
 * through the nested Result2 type.
 */
package com.garmin.explore.sync.messages

import app.account.toLoggedInStatus
import com.garmin.account.AccountManager
import com.garmin.account.LoggedInStatus
import com.garmin.sync.WebSyncV1ImeiComponent
import device.unit.Imei
import device.unit.imeiToString
import httpclient.HttpClientResponse
import java.util.Date
import java.util.concurrent.CancellationException
import app.factory.PresetMessageDbModel
import app.factory.QuickTextDbModel
import app.factory.SpecialAddressesDbModel
import explore.sync2.ExploreRegionService
import app.talbetra.V1SyncClient
import app.sync4.ImeiHistoryStore
import app.sync4.WebSyncStore
import app.sync4.WebSyncV1ImeiHistoryTime

/**
 * webSyncHistoryDao keeps the per-component sync times for each device, and presetMessagesDao
 * receives the fetched content. The class itself keeps no mutable state between calls.
 */
class WebV1SyncService(
    private val webSyncHistoryDao: ImeiHistoryStore,
    private val presetMessagesDao: WebSyncStore,
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val regionServiceFactory: ExploreRegionService.ServiceFactory,
    private val rocksteadyV1ServiceFactory: V1SyncClient.V1SyncClientFactory
) {
    /**
     * Fetches the latest data of the given component from the web and writes it to the db.
     */
    private suspend fun getLatestFromWebAndWriteToDb(
        component: WebSyncV1ImeiComponent,
        rocksteadyV1Service: V1SyncClient,
        imei: String,
        imeiObj: Imei
    ): Result2<Unit> {
        when (component) {
            WebSyncV1ImeiComponent.PRESET -> {
                // A failed fetch is returned unchanged. Each failure variant is a
                // Result2<Nothing>, so it also fits the Result2<Unit> return type.
                return when (val result = rocksteadyV1Service.getPresetMessages(imei).toResult()) {
                    is Result2.Success -> try {
                        // Preset models are built with the Imei object, while quick-text models
                        // are built with the string form.
                        presetMessagesDao.saveMessageHistory(
                            result.value.presetMessages.map { PresetMessageDbModel(it, imeiObj) },
                            imei
                        )
                        Result2.Success(Unit)
                    } catch (ex: CancellationException) {
                        throw ex
                    } catch (ex: Throwable) {
                        Result2.ExceptionResult(ex)
                    }

                    is Result2.ErrorResult -> result
                    is Result2.ExceptionResult -> result
                    is Result2.HttpError -> result
                }
            }
            WebSyncV1ImeiComponent.QUICK_TEXT -> {
                return when (val result = rocksteadyV1Service.getQuickTextMessages(imei).toResult()) {
                    is Result2.Success -> try {
                        presetMessagesDao.saveMessages(
                            result.value.quickTexts.map { QuickTextDbModel(it, imei) },
                            imei
                        )
                        Result2.Success(Unit)
                    } catch (ex: CancellationException) {
                        throw ex
                    } catch (ex: Throwable) {
                        Result2.ExceptionResult(ex)
                    }

                    is Result2.ErrorResult -> result
                    is Result2.ExceptionResult -> result
                    is Result2.HttpError -> result
                }
            }
            WebSyncV1ImeiComponent.SOCIAL -> {
                return when (val result = rocksteadyV1Service.getSocialAddresses(imei).toResult()) {
                    is Result2.Success -> try {
                        presetMessagesDao.saveSpecialAddresses(
                            SpecialAddressesDbModel(result.value, imeiObj)
                        )
                        Result2.Success(Unit)
                    } catch (ex: CancellationException) {
                        throw ex
                    } catch (ex: Throwable) {
                        Result2.ExceptionResult(ex)
                    }

                    is Result2.ErrorResult -> result
                    is Result2.ExceptionResult -> result
                    is Result2.HttpError -> result
                }
            }
        }
    }

    /**
     * Updates presets and history for the entire device
     */
    suspend fun webUpdateSyncV1(imeiObj: Imei): Result2<Set<WebSyncV1ImeiComponent>> {
        // A null token is reported the same way as a stale login: an ErrorResult with no network
        // call.
        val exploreAuthData = exploreAccessTokenRetriever.getAccessTokenUiModelSuspending()
            ?: return Result2.ErrorResult("Not logged in.")

        // If they're not logged in, return error
        if (exploreAuthData.toLoggedInStatus() != LoggedInStatus.LoggedInCurrent) {
            return Result2.ErrorResult("Not logged in.")
        }

        // get the url for the account id
        val regionService =
            regionServiceFactory.forAccount(exploreAuthData.exploreAccountType)
        return when (
            val exploreSyncUrlResult =
                regionService.fetchSyncResultSuspend(exploreAuthData.customerId).toResult()
        ) {
            is Result2.Success -> try {
                val syncUrls = exploreSyncUrlResult.value
                // The client is built from the account's region-specific sync URL, so the
                // remaining requests go to that host.
                val rocksteadyV1Service = rocksteadyV1ServiceFactory.getImageMap(syncUrls.syncUrl)
                webUpdateSyncV1ForImei(rocksteadyV1Service, imeiObj)
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Throwable) {
                Result2.ExceptionResult(ex)
            }
            is Result2.ErrorResult -> exploreSyncUrlResult
            is Result2.ExceptionResult -> exploreSyncUrlResult
            is Result2.HttpError -> exploreSyncUrlResult
        }
    }

    private suspend fun webUpdateSyncV1ForImei(
        rocksteadyV1Service: V1SyncClient,
        imeiObj: Imei
    ): Result2<Set<WebSyncV1ImeiComponent>> {

        // get the web sync times to know which components changed
        val weSyncDbDateTime = Date()
        val headResult = rocksteadyV1Service.getLastSyncTimes(imei = imeiObj.imeiToString())
        // The headers are read before the status is checked, so a failed response still yields a
        // time value, although that value is only used on success.
        val webSyncUpdateDateTime = headResult.headers.lastModified ?: weSyncDbDateTime

        return when (val webSyncTime = headResult.toResult()) {
            is Result2.Success -> try {

                // Get our db models for this account / imei
                val imeiHistoryDb = webSyncHistoryDao.getImeiHistory(imeiObj)
                // A component is selected only when its stored time is strictly earlier than the
                // server's time. For example, stored Jan 2 and server Jan 1 means skip, and equal
                // times also mean skip. A component with no history falls back to Date(0), so it
                // is always fetched.
                val webSyncDatesNeedUpdate = webSyncTime.value.mapNotNull { update ->

                    val dbUpdateTime = imeiHistoryDb?.get(update.key)?.modifiedTime
                        ?: Date(0)

                    // A null server time becomes the current time, so the component is fetched
                    // unless its stored time lies in the future.
                    val viewUpdateTime = update.value ?: Date()

                    if (dbUpdateTime.before(viewUpdateTime)) {
                        update.key
                    } else {
                        null
                    }
                }

                // get all the latest results
                val updateResults = webSyncDatesNeedUpdate.associateWith { component ->
                    val imei = imeiObj.imeiToString()

                    webSyncTime.value[component] to
                            getLatestFromWebAndWriteToDb(
                                component,
                                rocksteadyV1Service,
                                imei,
                                imeiObj
                            )
                }

                // Update our local db times that we fetched.
                val updatedImeiHistory =
                    updateResults.mapNotNull { (webUpdateType, updateResult) ->
                        val (webServerUpdateTime, result) = updateResult
                        when (result) {
                            is Result2.Success -> webUpdateType to WebSyncV1ImeiHistoryTime(
                                webServerUpdateTime, webSyncUpdateDateTime
                            )
                            is Result2.ErrorResult,
                            is Result2.ExceptionResult,
                            is Result2.HttpError -> null
                        }
                    }.toMap()

                // update the history db
                webSyncHistoryDao.saveImeiHistory(imeiObj, updatedImeiHistory)

                // Only the failures are collected here. asFailure turns them into
                // Result2<Set<WebSyncV1ImeiComponent>> and drops the successes.
                val errors = updateResults.values.mapNotNull { result ->
                    result.second.asFailure<Set<WebSyncV1ImeiComponent>>()
                }
                // The first failure is returned even though the other components have already been
                // written and recorded. Otherwise the result is the set of updated components,
                // which is empty when nothing was stale.
                errors.firstOrNull() ?: Result2.Success(updatedImeiHistory.keys)
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Throwable) {
                Result2.ExceptionResult(ex)
            }
            is Result2.ErrorResult -> webSyncTime
            is Result2.ExceptionResult -> webSyncTime
            is Result2.HttpError -> webSyncTime
        }
    }

    /**
     * A response without a success body becomes an HttpError carrying its status and code. This
     * includes a successful response whose body is null.
     */
    private fun <T> HttpClientResponse<out T>.toResult(): Result2<T> = successBody?.let {
        Result2.Success(it)
    } ?: Result2.HttpError(status, code)

    /**
     * The failure variants are typed Result2<Nothing>, so any of them can be returned where a
     * Result2 of any T is expected.
     */
    sealed class Result2<out T> {
        data class Success<out T>(val value: T) : Result2<T>()

        data class ErrorResult(val message: String) : Result2<Nothing>() {
            override fun toString(): String = "Error(message=$message)"
        }

        data class ExceptionResult(val exception: Throwable) : Result2<Nothing>() {
            override fun toString(): String = "Exception(e=$exception)"
        }

        data class HttpError(val error: httpclient.HttpError, val code: Int) :
            Result2<Nothing>()

        // This yields null for Success. For a failure, the cast only changes the type parameter,
        // because the failure variants carry no value of T.
        fun <U> asFailure(): Result2<U>? = when (this) {
            is Success -> null
            else -> this as Result2<U>
        }
    }
}
