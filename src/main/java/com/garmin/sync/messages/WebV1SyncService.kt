/*
 * Pulls preset messages, quick texts and social addresses from a web service and stores them
 * locally for the logged-in account's device. webUpdateSyncV1 checks the login, asks the session
 * service for sync info whose endpoint picks a PresetRepository, and hands off to
 * webUpdateSyncV1ForImei. That method compares the web's per-component dates with stored sync
 * times and calls getLatestFromWebAndWriteToDb for each stale component. Failures travel as Result
 * values, and thrown errors are caught and wrapped as Result.Exception.
 */
package com.garmin.sync.messages

import com.garmin.account.AccountManager
import com.garmin.account.LoggedInStatus
import com.garmin.explore.region.network.SyncInfo
import com.garmin.sync.WebSyncV1ImeiComponent
import app.core.account.loginStatus
import app.core.database.entity.PresetMessageWrapper
import app.core.database.entity.QuickTextMessageWrapper
import app.core.database.entity.SocialAddressesWrapper
import app.core.http.ErrorBody
import app.core.http.Response
import app.core.sync.data.local.db.component.ComponentRepository
import explore.sync2.SyncApi
import app.core.sync.data.local.db.component.SyncTime
import app.core.sync.remote.PresetRepository
import app.core.sync.request.InReachSyncRequest
import app.core.sync.request.userIdOf
import app.core.sync.session.web.api.SessionRepository
import java.util.Date

class WebV1SyncService(
    private val componentRepository: ComponentRepository,
    private val syncApi: SyncApi,
    private val loggedInStatus: AccountManager.LoggedInStatusObservables,
    private val sessionService: SessionRepository,
    private val presetRepositoryFactory: PresetRepository.PresetRepositoryFactory,
) {
    /**
     * Outcome of a sync step: a value, a message, a caught throwable, or an HTTP error body with
     * its status code.
     */
    sealed class Result<out T> {
        data class Success<out T>(val value: T) : Result<T>()
        data class Error(val message: String) : Result<Nothing>()
        data class Exception(val e: Throwable) : Result<Nothing>()
        data class HttpError(val error: ErrorBody?, val code: Int) : Result<Nothing>()

        // The failure itself, or null for a success
        @Suppress("UNCHECKED_CAST")
        fun <U> asError(): Result<U>? = when (this) {
            is Success -> null
            is HttpError, is Exception, is Error -> this as Result<U>
        }
    }

    /**
     * A non-null body counts as success; otherwise the error body and code are kept, so a response
     * with code 200 and no body still becomes HttpError(…, 200).
     */
    fun <T> Response<T>.asResult(): Result<T> = body?.let { Result.Success(it) } ?: Result.HttpError(errorBody, code)

    @Suppress("unused", "UNCHECKED_CAST")
    suspend fun webUpdateSyncV1(request: InReachSyncRequest): Result<Set<WebSyncV1ImeiComponent>> {
        // Accounts with any login status other than LoggedInCurrent are handled as if no one were
        // logged in.
        val loggedInAccount = loggedInStatus.currentAccount()?.takeIf { it.loginStatus == LoggedInStatus.LoggedInCurrent }
        return if (loggedInAccount == null) Result.Error("Not logged in.") else {
            // A failed sync-info call is returned unchanged; the cast only changes the type
            // parameter, which the failure cases never use.
            when (val serviceBody: Result<SyncInfo> = sessionService.create(loggedInAccount.credentials).getSyncInfo(loggedInAccount.id).asResult()) {
                is Result.Success -> try {
                    webUpdateSyncV1ForImei(
                        presetRepositoryFactory.create(serviceBody.value.endpoint),
                        request,
                        loggedInAccount.device.imei,
                    )
                } catch (t: Throwable) {
                    // Throws from repository creation or the per-IMEI sync both end up here.
                    Result.Exception(t)
                }
                is Result.HttpError, is Result.Error, is Result.Exception -> serviceBody as Result<Nothing>
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun webUpdateSyncV1ForImei(
        presetRepository: PresetRepository,
        request: InReachSyncRequest,
        imei: String
    ): Result<Set<WebSyncV1ImeiComponent>> {
        // Fallback sync date for responses that carry no Date header.
        val nowTimestamp: Date = Date()
        val latestContent = presetRepository.getComponentDates(imei, userIdOf(request))
        val lastSyncDate = latestContent.headers.date ?: nowTimestamp

        return when (val webResult = latestContent.asResult()) {
            is Result.Success -> try {
                // fetch latest and update for each component as necessary
                val webComponentDates = webResult.value
                val dbComponentDates = componentRepository.getSyncTimes(request)
                // A component is stale when it has no stored time, its stored date is null, or the
                // stored date is strictly earlier. For example, stored 10:00 and web 10:05 gives
                // before = true, so it updates; equal dates give false and it is skipped; a
                // missing entry gives null, and null != false, so it updates.
                val targetsToUpdate = webComponentDates.filter { dbComponentDates[it.key]?.date?.before(it.value) != false }
                val updateResults = targetsToUpdate
                    .mapValues { it.value to getLatestFromWebAndWriteToDb(it.key, presetRepository, imei, userIdOf(request), request) }
                // Only successful components get a new SyncTime, stamped with the web date, so
                // failed ones stay stale and are fetched again on the next sync.
                val successTimes = updateResults
                    .filterValues { it.second is Result.Success<*> }
                    .map { it.key to SyncTime(date = it.value.first, lastSyncDate = lastSyncDate) }
                    .associate { it }
                // Saved before the result is chosen, so partial progress persists even when an
                // error is returned.
                componentRepository.saveSyncTimes(request, successTimes)
                // The first failure in map order wins; otherwise the updated components are
                // returned, which is an empty set when nothing was stale.
                updateResults.values.mapNotNull { it.second.asError<Set<WebSyncV1ImeiComponent>>() }.firstOrNull()
                    ?: Result.Success(successTimes.keys)
            } catch (t: Throwable) {
                Result.Exception(t)
            }
            is Result.HttpError, is Result.Error, is Result.Exception -> webResult as Result<Nothing>
        }
    }

    /**
     * Fetches one component from the web and saves it through syncApi, giving Success(Unit) or the
     * failure unchanged.
     */
    suspend fun getLatestFromWebAndWriteToDb(
        component: WebSyncV1ImeiComponent,
        presetRepository: PresetRepository,
        imei: String,
        userId: String,
        request: InReachSyncRequest
    ): Result<Any> = when (component) {
        WebSyncV1ImeiComponent.PRESET ->
            when (val response = presetRepository.getPresetMessages(imei, userId).asResult()) {
                is Result.Success -> try {
                    // Each preset message is wrapped together with the whole request.
                    syncApi.savePresetMessages(response.value.messages.map { PresetMessageWrapper(it, request) }, userId)
                    Result.Success(Unit)
                } catch (t: Throwable) {
                    Result.Exception(t)
                }
                is Result.HttpError, is Result.Error, is Result.Exception -> response
            }
        WebSyncV1ImeiComponent.QUICK_TEXT ->
            when (val response = presetRepository.getQuickTextMessages(imei, userId).asResult()) {
                is Result.Success -> try {
                    // Quick texts are wrapped with only the user id, unlike presets.
                    syncApi.saveQuickTextMessages(response.value.messages.map { QuickTextMessageWrapper(it, userId) }, userId)
                    Result.Success(Unit)
                } catch (t: Throwable) {
                    Result.Exception(t)
                }
                is Result.HttpError, is Result.Error, is Result.Exception -> response
            }
        WebSyncV1ImeiComponent.SOCIAL ->
            when (val response = presetRepository.getSocialAddresses(imei, userId).asResult()) {
                is Result.Success -> try {
                    // The whole social-addresses body is saved as a single wrapper, not item by
                    // item.
                    syncApi.saveSocialAddresses(SocialAddressesWrapper(response.value, request))
                    Result.Success(Unit)
                } catch (t: Throwable) {
                    Result.Exception(t)
                }
                is Result.HttpError, is Result.Error, is Result.Exception -> response
            }
    }
}
