/*
 * Defines the closed set of results that sync steps produce. SyncActions handlers emit them,
 * ErrorMapper wraps failures into ErrorEvent, and SyncState keeps the latest one as lastResult.
 */
package app.sync3

import app.account.AccessTokenUiModel
import app.sync.model.SyncChanges
import app.sync.model.SyncItemStates
import app.sync.model.SyncTransactionIds
import app.sync.model.SyncUpdates
import account.service.SyncUrlAndToken
import com.garmin.explore.sync.websync.SyncCommand
import com.garmin.sync.SyncComponent
import httpclient.HttpError
import java.util.UUID

/**
 * Being sealed, a when over SyncEvent3 can be exhaustive without an else branch, so adding a
 * subclass makes each such when expression fail to compile until it handles it.
 */
sealed class SyncEvent3 {
    /**
     * EmptyEvent, IdleEvent and StoppedEvent carry no data, so each is one shared instance.
     */
    object EmptyEvent: SyncEvent3()
    data class DbAccessToken(val token: AccessTokenUiModel): SyncEvent3()
    data class WebSyncUrl(val syncUrlAndToken: SyncUrlAndToken): SyncEvent3()

    data class DbPrepareForWebSyncResponse(val transactionIds: SyncTransactionIds): SyncEvent3()
    data class WebGetChangesResponse(val maxTransactionId: Long, val changedComponents: Set<SyncComponent>): SyncEvent3()
    data class WebRequestTalbeTraComplete(
        val digest: SyncUpdates,
        val webTransactionHash: String = ""
    ): SyncEvent3()
    data class DbProcessTalbeTraComplete(
        val digestResponse: SyncItemStates,
        val bumpedParts: List<Any>,
        val deletes: List<UUID>,
    ): SyncEvent3()

    data class WebRequestWebDataResponse(val syncDataList: SyncChanges): SyncEvent3()
    data class WebSendAppDigestResponse(val syncDigestResponse: SyncItemStates): SyncEvent3()

    object IdleEvent: SyncEvent3()
    object StoppedEvent: SyncEvent3()
    /**
     * ErrorMapper.apply builds this from whatever error an Rx stream delivers.
     */
    data class ErrorEvent(val e: Throwable): SyncEvent3()
    data class MissingSyncUrl(val error: HttpError): SyncEvent3()
    data class WebHttpError(val httpClientError: HttpError): SyncEvent3()

    /**
     * validationWarnings defaults to an empty list, so a success without warnings needs only the
     * component.
     */
    data class WebSendDataResponseSuccess(val component: SyncComponent, val validationWarnings: List<WebValidationWarning> = listOf()): SyncEvent3()

    data class DbProcessDigestResponseFetchItemsComplete(val dataList: SyncChanges): SyncEvent3()
    data class DbRequestAppDigestComplete(val digest: SyncUpdates): SyncEvent3()
    data class DbWriteChangesComplete(val syncComponent: SyncComponent): SyncEvent3()

    data class Command(val command: SyncCommand): SyncEvent3()

    data class DbNotLoggedIn(val customerId: UUID) : SyncEvent3()
}
