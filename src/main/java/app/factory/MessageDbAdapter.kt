/*
 * Maps synced Message2 objects to database entities, and converts status and special-address sets
 * to their stored forms. groupMessages keys each message by an UnresolvedThread built from its
 * text content and the unit. It then converts each group with toSyncMessage, which drops messages
 * that are not text or have no received value. Every member is an extension function, so callers
 * need an adapter instance in scope, for example with(adapter).
 */
package app.factory

import app.db.inreach.DbMessageId
import app.db.inreach.MessageEntity
import app.db.inreach.UnresolvedAddresses
import app.db.inreach.UnresolvedThread
import app.db.inreach.UnresolvedThreadWithMessages
import app.db.inreach.toAddresses
import app.inreach.model.Message2
import app.inreach.model.MessageContent
import com.garmin.explore.database.inreach.messages.tables.SpecialAddress as DbSpecialAddress
import com.garmin.explore.devicedefs.smart.MessageStatus
import com.garmin.explore.devicedefs.smart.SpecialAddress
import com.garmin.explore.devicedefs.smart.TextMessageType
import device.unit.UnitId
import java.util.Date
import java.util.EnumSet
import java.util.UUID

class MessageDbAdapter {
    /**
     * Messages are keyed before they are converted. A non-text message still forms or joins a key
     * with null addresses and isEmergency false, but adds nothing to it, so a group can end up
     * with an empty message list. Groups keep first-occurrence order.
     */
    fun List<Message2>.groupMessages(unitId: UnitId): List<UnresolvedThreadWithMessages> =
        groupBy { item ->
            val content = item.messageData as? MessageContent.TextContent
            val isEmergency = content?.type == TextMessageType.EMERGENCY
            val addresses = content?.addresses?.toAddresses()
            val presetId = item.presetId
            val specialAddresses = content?.specialAddresses?.toDbSpecialAddresses()
            val unresolvedAddresses = content?.unresolvedAddresses?.toIdSet()
            UnresolvedThread(unitId, isEmergency, addresses, presetId, specialAddresses, unresolvedAddresses)
        }.map { (item, messages) ->
            UnresolvedThreadWithMessages(item, messages.mapNotNull { it.toSyncMessage(unitId) })
        }

    /**
     * Non-text content returns null, and groupMessages' mapNotNull then skips it without any
     * error.
     */
    fun Message2.toSyncMessage(unitId: UnitId): MessageEntity? {
        if (messageData !is MessageContent.TextContent) return null
        return messageData.run {
            // received is carried over unchanged as isSpam. For example, true is stored as 1 and
            // false as 0, while null makes the whole message map to null.
            val isSpam = when (received) {
                false -> false
                true -> true
                null -> null
            } ?: return null
            // A missing create or received time is stored as Date(0), the Unix epoch. Each call
            // assigns a fresh random UUID.
            MessageEntity(
                uuid, unitId, UUID.randomUUID(),
                if (isSpam) 1 else 0,
                createTime ?: Date(0), receivedTime ?: Date(0),
                null,
                modifiedTime,
                status.statusFlags(),
                text, gpsFix, location?.latitude, location?.longitude,
                speedMetersPerSecond, altitudeMeters, courseDegrees,
                status.isUnread(),
                presetId,
                notificationId)
        }
    }

    // Stored flag values: 3 = canceled, 1 = not sent, 2 = unread, 0 = none
    fun Set<MessageStatus>?.statusFlags(): Int = this?.run {
        // The checks run in priority order and keep only one status. For example, {UNREAD,
        // CANCELED} gives 3.
        if (contains(MessageStatus.CANCELED)) 3
        else if (contains(MessageStatus.NOT_SENT)) 1
        else if (contains(MessageStatus.UNREAD)) 2
        else null
    } ?: 0

    /**
     * Reverses statusFlags for one status at a time, so {UNREAD, CANCELED} comes back as
     * {CANCELED}. 0 or any unknown value gives an empty set.
     */
    fun Int.statusesFromFlags(): Set<MessageStatus> =
        when(this) {
            3 -> setOf(MessageStatus.CANCELED)
            1 -> setOf(MessageStatus.NOT_SENT)
            2 -> setOf(MessageStatus.UNREAD)
            else -> emptySet()
        }


    fun SpecialAddress.toDbSpecialAddress(): DbSpecialAddress = when(this) {
        SpecialAddress.MAPSHARE -> DbSpecialAddress.MAPSHARE
        SpecialAddress.FACEBOOK -> DbSpecialAddress.FACEBOOK
        SpecialAddress.TWITTER -> DbSpecialAddress.TWITTER
    }

    /**
     * Null and empty sets both return null, which avoids EnumSet.copyOf throwing on an empty list.
     */
    fun Set<SpecialAddress>?.toDbSpecialAddresses(): EnumSet<DbSpecialAddress>? =
        if (this.isNullOrEmpty()) null
        else this.map { it.toDbSpecialAddress() }.let { EnumSet.copyOf(it) }


    /**
     * A null set counts as read.
     */
    fun Set<MessageStatus>?.isUnread() =
        this?.contains(MessageStatus.UNREAD) == true

    fun SyncMessageId.toSyncMessageId() = DbMessageId(uuid, unitId)
    /**
     * Null passes through as null, while any other set, even an empty one, is wrapped.
     */
    fun Set<Int>?.toIdSet() = this?.run { UnresolvedAddresses(this) }
}
