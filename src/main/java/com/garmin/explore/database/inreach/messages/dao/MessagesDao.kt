/*
 * Declares the data access contract for stored messages and the threads they belong to, keyed by
 * message or thread UUID and by device unit. Queries come in three forms: RxJava Flowable or
 * Single streams, suspend functions, and plain blocking calls. The default methods build on the
 * abstract queries. They group message ids by device unit and split id lists into chunks of 50, so
 * each underlying query gets a bounded list. They also order their reads before their writes.
 */
package com.garmin.explore.database.inreach.messages.dao

import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import device.unit.UnitId
import java.util.Date
import java.util.EnumSet
import java.util.UUID
import app.sync4.DbMessageForMap
import app.db.inreach.Addresses
import app.db.inreach.DbMessageDeviceModificationDate
import app.db.inreach.DbMessageId
import app.db.inreach.DbMessageStatusWithId
import app.db.inreach.MessageContentWithThread
import app.db.inreach.MessageEntity
import app.db.inreach.MessageThreadOverview
import app.db.inreach.ThreadEntity
import app.db.inreach.ThreadViewState
import app.db.inreach.UnresolvedAddresses
import io.reactivex.Flowable
import io.reactivex.Single

interface MessagesDao {
  fun observeMessage(uuid: UUID): Flowable<MessageEntity>

  fun getMessageUnitId(uuid: UUID): UnitId?

  suspend fun getUnitMessages(unitId: UnitId): List<MessageEntity>

  fun getUnitMessagesNow(unitId: UnitId): List<MessageEntity>

  fun observeMessages(): Flowable<List<MessageEntity>>

  suspend fun hasMessage(uuid: UUID): Boolean

  suspend fun deleteUnitMessages(unitId: UnitId)

  suspend fun getMessageCount(): Int?

  fun deleteMessageById(rowid: Long)

  fun deleteMessage(uuid: UUID)

  fun deleteMessages(uuids: List<UUID>)

  fun deleteThreads(threadUuids: List<UUID>)

  fun getUnitThread(unitId: UnitId): ThreadEntity?

  suspend fun findUnitThread(unitId: UnitId): ThreadEntity?

  fun getThread(uuid: UUID): ThreadEntity?

  fun insertMessage(message: MessageEntity)

  suspend fun saveMessage(message: MessageEntity)

  fun updateMessages(messages: List<MessageEntity>)

  fun updateMessageStatusForUnit(messageUuid: UUID, deviceUnitId: UnitId, newStatus: Int): Int

  fun getMessagesByUuidsForUnit(
    uuids: List<UUID>,
    deviceUnitId: UnitId,
  ): List<DbMessageStatusWithId>

  suspend fun getMessageStatuses(
    uuids: List<UUID>,
    deviceUnitId: UnitId,
  ): List<DbMessageStatusWithId>

  fun loadMessageStatuses(
    uuids: List<UUID>,
    deviceUnitId: UnitId,
  ): Single<List<DbMessageStatusWithId>>

  suspend fun getModificationDatesForUnit(
    uuids: List<UUID>,
    deviceUnitId: UnitId,
  ): List<DbMessageDeviceModificationDate>

  fun setMessageStatus(
    uuid: UUID,
    status: Int,
  )

  suspend fun setMessageDeviceId(
    uuid: UUID,
    newId: Int?,
  )

  fun updateMessageDeviceId(
    uuid: UUID,
    newId: Int?,
  )

  fun observeThreadMessages(
    threadUuid: UUID,
  ): Flowable<List<DbMessageForMap>>

  fun observeMessageParts(messageUuid: UUID): Flowable<List<DbMessageForMap>>

  fun observeAllMessageParts(): Flowable<List<DbMessageForMap>>

  fun observeMessagesWithStatus(status: Int): Flowable<List<MessageEntity>>

  fun insertThread(thread: ThreadEntity)

  suspend fun updateThread(thread: ThreadEntity)

  fun observeAllMessageRecords(): Flowable<List<MessageThreadOverview>>

  suspend fun getAllThreads(): List<ThreadEntity>

  fun observeThread(uuid: UUID): Flowable<ThreadEntity>

  fun observeUnitThread(unitId: UnitId): Flowable<ThreadEntity>

  fun getUnitThreadsWithAddresses(
    unitId: UnitId,
    specialAddresses: EnumSet<SpecialAddress>?,
  ): List<ThreadEntity>

  fun observeThreadByUuid(threadUuid: UUID): Flowable<ThreadViewState>

  suspend fun updateThreadAddresses(
    threadUuid: UUID,
    addresses: Addresses,
    unresolvedAddresses: UnresolvedAddresses?,
  )

  suspend fun getThreadsWithAddresses(unitId: UnitId): List<ThreadEntity>

  suspend fun getThreadsWithSpecialAddresses(
    unitId: UnitId,
    specialAddresses: EnumSet<SpecialAddress>?,
  ): List<ThreadEntity>

  fun observeMessagesModifiedBetween(
    startModifiedDate: Date,
    endInclusiveModifiedDate: Date,
    deviceUnitId: UnitId,
    limit: Long,
  ): Single<List<DbMessageStatusWithId>>

  suspend fun clearUnitThreads(unitId: UnitId)

  fun getThreadMessages(threadUuid: UUID): List<MessageEntity>

  fun observeMessageAddresses(uuids: List<UUID>): Single<List<MessageContentWithThread>>

  fun getMessagesForThreads(threadUuids: List<UUID>): List<MessageEntity>

  // Collects the messages of the given threads, then deletes the threads; ids are passed in chunks of 50.
  fun deleteThreadsAndGetMessageIds(threads: List<UUID>): List<Pair<UUID, UnitId>> {
    // Each `+` builds a new list. For example, 120 threads give chunks of 50, 50 and 20, so there
    // are three lookups whose results are concatenated in chunk order.
    var messages = emptyList<MessageEntity>()
    for (chunk in threads.chunked(50)) {
      messages = messages + getMessagesForThreads(chunk)
    }
    // Every lookup has already run before this point, so the messages are collected before any
    // delete call. Below 50 threads there is one delete with the whole list, including an empty
    // one. From 50 upward the deletes use the same chunks as the lookup.
    if (threads.size < 50) {
      deleteThreads(threads)
    } else {
      for (chunk in threads.chunked(50)) {
        deleteThreads(chunk)
      }
    }
    // There is one pair per message found, holding its UUID and device unit. Threads without
    // messages add nothing, and an empty input gives an empty list.
    return messages.map { Pair(it.uuid, it.deviceUnitId) }
  }

  // Queries per device unit, at most 50 message ids at a time.
  suspend fun getDeviceModificationDates(messageIds: Iterable<DbMessageId>): List<DbMessageDeviceModificationDate> =
    messageIds.groupBy { it.deviceUnitId }.map { (unitId, ids) ->
      if (ids.size < 50) {
        // Results are grouped by `deviceUnitId`, and the groups keep the order in which each unit
        // first appears in the input. A unit with 49 ids needs one query.
        getModificationDatesForUnit(ids.map { it.uuid }, unitId)
      } else {
        // For example, 120 ids for one unit become chunks of 50, 50 and 20. That makes three
        // queries, whose results are flattened into that unit's share of the answer.
        ids.chunked(50).map { chunk -> getModificationDatesForUnit(chunk.map { it.uuid }, unitId) }.flatten()
      }
    }.flatten()

  fun setThreadModificationDate(
    threadUuid: UUID,
    appModificationDate: Date,
  ): List<MessageEntity> {
    // Every message of the thread gets the same date. The returned list holds these copies as
    // they were written.
    val messages = getThreadMessages(threadUuid).map {
      it.copy(appModificationDate = appModificationDate)
    }
    // A thread with no messages passes an empty list here and returns it unchanged.
    updateMessages(messages)
    return messages
  }

  // Looks up the current statuses per device unit (at most 50 ids per query), stores the updated values and returns the number of updated rows.
  fun updateMessageStatuses(
    messageIds: Iterable<DbMessageId>,
    getUpdatedValue: (DbMessageStatusWithId) -> Int,
  ): Int {
    // The grouping and 50-id chunking are the same as in `getDeviceModificationDates`. Ids that
    // match no stored row for their unit simply produce no entry.
    val statuses = messageIds.groupBy { it.deviceUnitId }.map { (unitId, ids) ->
      if (ids.size < 50) {
        getMessagesByUuidsForUnit(ids.map { it.uuid }, unitId)
      } else {
        ids.chunked(50).map { chunk -> getMessagesByUuidsForUnit(chunk.map { it.uuid }, unitId) }.flatten()
      }
    }.flatten()
    // `getUpdatedValue` is called once per row found, and the new status replaces only the
    // `status` field of the copy.
    val updated = statuses.map { it.copy(status = getUpdatedValue(it)) }
    // The `map` result is discarded, so this runs only for its side effect of writing each new
    // status by UUID alone. That happens before the unit-scoped writes below.
    updated.map { setMessageStatus(it.id.uuid, it.status) }
    // Only the values returned by the unit-scoped calls are summed. For example, three rows whose
    // calls each return 1 give 3, and no matching rows give 0.
    return updated.map { updateMessageStatusForUnit(it.id.uuid, it.id.deviceUnitId, it.status) }.sum()
  }
}
