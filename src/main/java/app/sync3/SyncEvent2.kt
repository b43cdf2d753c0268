/*
 * Defines a closed set of event values for a sync flow, where each subclass carries what one step
 * needs: a URL-and-token pair, transaction ids, digests, item states or change lists. Because the
 * parent is sealed, a when-expression over these events can be checked for exhaustiveness.
 */
package app.sync3

import account.service.SyncUrlAndToken
import app.account.AccessTokenUiModel
import app.sync.model.SyncChanges
import app.sync.model.SyncItemStates
import app.sync.model.SyncUpdates
import app.sync.model.WebSyncTermination
import com.garmin.explore.sync.websync.SyncCommand
import com.garmin.sync.SyncComponent
import java.util.UUID

sealed class SyncEvent2{
    data class Command(val command: SyncCommand) : SyncEvent2()

    /**
     * StartEvent and IdleEvent carry no data, so each is a single shared object and equality is
     * identity.
     */
    object StartEvent : SyncEvent2()
    data class WebRequestSyncUrl(val accessToken: AccessTokenUiModel) : SyncEvent2()
    data class WebRequestLogSyncEvents(val syncUrlAndToken: SyncUrlAndToken) : SyncEvent2()
    object IdleEvent : SyncEvent2()
    data class WebRequestWebChanges(val syncUrlAndToken: SyncUrlAndToken, val transactionId: Long) : SyncEvent2()
    data class WebRequestTalbeTra(
        val syncUrlAndToken: SyncUrlAndToken,
        val webGetChangesComponent: SyncComponent,
        val transactionId: Long,
        val transactionHash: String
    ) : SyncEvent2()
    /**
     * Only this event gives transactionHash a default, so callers may omit it.
     */
    data class DbProcessTalbeTra(val digest: SyncUpdates, val transactionId: Long, val transactionHash: String = "") : SyncEvent2()
    data class RequestWebDataAndWriteToDb(val syncUrlAndToken: SyncUrlAndToken, val syncDigestResponse: SyncItemStates,
                              val appMaxTransactionId: Int) : SyncEvent2()

    /**
     * transactionRange is a closed LongRange, so both ends count; for example, 5..9 covers five
     * ids.
     */
    data class DbRequestAppDigest(val component: SyncComponent, val transactionRange: LongRange) : SyncEvent2()
    data class WebSendAppDigest(val syncUrlAndToken: SyncUrlAndToken, val digest: SyncUpdates) : SyncEvent2()
    data class DbProcessTalbeTraResponse(val syncDigestResponse: SyncItemStates) : SyncEvent2()
    data class WebSendAppData(val syncUrlAndToken: SyncUrlAndToken, val dataList: SyncChanges) : SyncEvent2()
    /**
     * As a data class, two instances compare equal only when all five fields, including the
     * warning list, are equal.
     */
    data class DbFinishSync(
        val appTransactionId: Long, val webTransactionId: Long,
        val customerId: UUID, val validationWarnings: List<WebValidationWarning>, val transactionHash: String
    ) : SyncEvent2()
    data class CancelSync(val error: WebSyncTermination) : SyncEvent2()


}
