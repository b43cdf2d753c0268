/*
 * Holds a snapshot of sync progress as an immutable data class. Every field has a default, so
 * SyncState() is the starting state and changes go through copy.
 */
package app.sync3

import account.service.SyncUrlAndToken
import app.sync.model.SyncTransactionIds
import com.garmin.sync.SyncComponent
import java.util.UUID

data class SyncState(
    val token: String? = null,
    val accountUuid: UUID? = null,
    val syncUrlAndToken: SyncUrlAndToken? = null,
    val lastResult: SyncEvent3? = null,
    val syncInProgress: Boolean = false,
    val transactionIds: SyncTransactionIds = SyncTransactionIds(),
    val components: Set<SyncComponent> = emptySet(),
    val webValidationWarnings: List<WebValidationWarning> = emptyList(),
)
