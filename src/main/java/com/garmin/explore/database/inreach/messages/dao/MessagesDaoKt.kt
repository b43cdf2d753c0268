/*
 * Extension functions on MessagesDao that build larger queries from its basic ones. They match an
 * incoming unresolved thread to a stored thread, split UUID lookups into groups of 50 and zip the
 * results, and group messages into per-thread view states. They also merge resolved address codes
 * into thread address sets and wrap a few simpler calls. The functions keep no state of their own,
 * and each call goes straight to the DAO.
 */
@file:JvmName("MessagesDaoKt")

package com.garmin.explore.database.inreach.messages.dao

import com.garmin.explore.devicedefs.smart.MessageServiceModel
import device.unit.UnitId
import app.db.inreach.Addresses
import app.db.inreach.DbMessageStatusWithId
import app.db.inreach.MessageAddress
import app.db.inreach.MessageContentWithThread
import app.db.inreach.ThreadEntity
import app.db.inreach.ThreadViewState
import app.db.inreach.UnresolvedAddresses
import app.db.inreach.UnresolvedThread
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.Date
import java.util.UUID

/**
 * Emergency threads match on the unit alone. Otherwise the first candidate for the unit and
 * special addresses that passes the test wins. If the incoming thread has addresses,
 * matchesAddresses decides. Without them, any candidate passes when special addresses are set;
 * otherwise only an address-less thread with an equal presetId passes, and null on both sides
 * counts as equal.
 */
internal fun MessagesDao.findExistingThread(unresolvedThread: UnresolvedThread): ThreadEntity? =
    if (unresolvedThread.isEmergency) {
        getUnitThread(unresolvedThread.deviceUnitId)
    } else {
        getUnitThreadsWithAddresses(
            unresolvedThread.deviceUnitId,
            unresolvedThread.specialAddresses
        )
            .firstOrNull { threadEntity ->
                unresolvedThread.addresses
                    ?.matchesAddresses(threadEntity.addresses)
                    ?: (unresolvedThread.specialAddresses != null
                            || (threadEntity.addresses == null
                            && unresolvedThread.presetId == threadEntity.presetId))
            }
    }

/**
 * This works like findExistingThread but suspends, and its fallback is stricter. An address-less
 * stored thread matches only if it has a non-null presetId equal to the incoming one, or non-null
 * unresolved codes equal to the incoming ones.
 */
internal suspend fun MessagesDao.findExistingThreadSuspended(unresolvedThread: UnresolvedThread): ThreadEntity? =
    if (unresolvedThread.isEmergency) {
        findUnitThread(unresolvedThread.deviceUnitId)
    } else {
        getThreadsWithSpecialAddresses(
            unresolvedThread.deviceUnitId,
            unresolvedThread.specialAddresses
        )
            .firstOrNull { threadEntity ->
                unresolvedThread.addresses?.matchesAddresses(threadEntity.addresses)
                    ?: (
                            unresolvedThread.specialAddresses != null
                                    || ((threadEntity.addresses == null) && (threadEntity.presetId != null) && unresolvedThread.presetId == threadEntity.presetId)
                                    || (threadEntity.addresses == null && (threadEntity.unresolvedAddresses != null) && unresolvedThread.unresolvedAddresses?.addresses == threadEntity.unresolvedAddresses?.addresses)
                            )
            }
    }

internal fun MessagesDao.getMessageStatusesForUuids(
    uuids: Iterable<UUID>,
    deviceUnitId: UnitId
): Single<List<DbMessageStatusWithId>> {
    val messageIds = uuids.toList()
    // Fewer than 50 ids go in one query. Otherwise the ids are chunked, so 120 ids become queries
    // of 50, 50 and 20, zipped in chunk order.
    return if (messageIds.size < 50) {
        loadMessageStatuses(messageIds, deviceUnitId)
    } else {
        // The zip combiner receives an array of per-chunk results. It keeps the list entries and
        // concatenates them into one list.
        Single.zip(
            messageIds.chunked(50)
                .map {
                    loadMessageStatuses(it, deviceUnitId)
                }
        ) { it.filterIsInstance(List::class.java).flatten() as List<DbMessageStatusWithId> }
    }
}

/**
 * Loads the unit's messages synchronously and groups them by threadUuid in order of first
 * appearance. It calls getThread once per group.
 */
internal fun MessagesDao.groupMessagesIntoThreads(deviceUnitId: UnitId): List<ThreadViewState> =
    getUnitMessagesNow(deviceUnitId)
        .groupBy {
            it.threadUuid
        }.map {
            ThreadViewState().apply {
                thread = getThread(it.key)
                messages = it.value
            }
        }

/**
 * Every distinct emission of unread messages is regrouped by thread, and getThread runs inside map
 * on the emitting thread.
 */
internal fun MessagesDao.getUnreadMessageThreads(): Flowable<List<ThreadViewState>> =
    // status 2 selects the unread messages
    observeMessagesWithStatus(2)
        .distinctUntilChanged()
        .map { unreadMessages ->
            unreadMessages
                .groupBy {
                    it.threadUuid
                }.map {
                    ThreadViewState().apply {
                        thread = getThread(it.key)
                        messages = it.value
                    }
                }
        }

internal fun MessagesDao.getMessagesForUuids(uuids: List<UUID>): Single<List<MessageContentWithThread>> {
    val messageIds = uuids.toList()
    // This uses the same 50-per-chunk split and zip as getMessageStatusesForUuids.
    return if (messageIds.size < 50) {
        observeMessageAddresses(messageIds)
    } else {
        Single.zip(
            messageIds.chunked(50)
                .map { observeMessageAddresses(it) }
        ) { it.filterIsInstance(List::class.java).flatten() as List<MessageContentWithThread> }
    }
}

/**
 * Update threads data with appropriate address values.
 */
internal suspend fun MessagesDao.resolveThreadsWithAddresses(
    unitId: UnitId,
    resolvedAddresses: List<MessageServiceModel.ResolvedAddressCode>
) {
    // For each thread, unresolved codes found in resolvedAddresses are validated, converted and
    // added to its addresses, then removed from its codes. For example, codes {3, 7} with code 3
    // resolved leave {7}.
    getThreadsWithAddresses(unitId).forEach { thread ->
        val unresolvedValues: Map<Int, List<MessageAddress>> =
            (thread.unresolvedAddresses?.addresses ?: setOf())
                .intersect(resolvedAddresses.map { it.addressCode })
                .mapNotNull { value ->
                    resolvedAddresses.firstOrNull { it.addressCode == value }
                }
                .map {
                    // The intersect removes duplicate codes, and for each code only the first
                    // matching entry in resolvedAddresses is used.
                    it.addressCode to it.addresses.map { MessageAddress.of(MessageAddress.validate(it)) }
                }
                .toMap()

        val updatedResolvedAddresses: Set<MessageAddress> = (thread.addresses?.set
            ?: setOf()) + unresolvedValues.values.flatten().toSet()

        val updatedUnresolvedAddresses: Set<Int> =
            (thread.unresolvedAddresses?.addresses ?: setOf()) - unresolvedValues.keys

        // A thread left with no addresses is not written. An emptied code set is stored as null.
        if (updatedResolvedAddresses.isNotEmpty()) {
            updateThreadAddresses(
                threadUuid = thread.uuid,
                addresses = Addresses(updatedResolvedAddresses),
                unresolvedAddresses = if (updatedUnresolvedAddresses.isNotEmpty()) {
                    UnresolvedAddresses(updatedUnresolvedAddresses)
                } else {
                    null
                }
            )
        }
    }
}

internal fun MessagesDao.getMtMessageStatusWithIdAppModifiedInRangeSingle(
    startInclusive: Date,
    endInclusive: Date,
    deviceUnitId: UnitId,
    limit: UInt?
): Single<List<DbMessageStatusWithId>> {
    // A null limit becomes Int.MAX_VALUE, and a given UInt limit is widened to Long.
    return observeMessagesModifiedBetween(
        startInclusive,
        endInclusive,
        deviceUnitId,
        limit?.toLong() ?: Int.MAX_VALUE.toLong()
    )
}

internal fun MessagesDao.updateThreadReadState(readState: Int, uuid: UUID) {
    // Only a readState other than 2 clears the message's device id. With readState 2 nothing is
    // written.
    if (readState != 2) {
        updateMessageDeviceId(uuid, null)
    }
}
