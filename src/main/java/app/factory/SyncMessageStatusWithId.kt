/*
 * Pairs a synced message identifier with its set of statuses.
 */
package app.factory

import com.garmin.explore.devicedefs.smart.MessageStatus

data class SyncMessageStatusWithId(
    val id: SyncMessageId,
    val status: Set<MessageStatus>
)
