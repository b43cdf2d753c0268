/*
 * Converts between the protobuf sync messages and the app's change models, in both directions.
 * Parsing goes from a V2SyncMetaObject down through each SyncChangeObject to each SyncPartChange.
 * A missing required field throws ProtobufMissingRequiredOptional, while an object whose unit id
 * cannot be parsed is dropped by the caller's mapNotNull. Writing mirrors this: the meta-object
 * writers map each entry through a per-object builder, which maps its parts through
 * toPartChangeProto or toPartTypeProto. Full changes carry timestamps and delete flags, digests
 * carry only part types, and the class holds no state.
 */
package app.sync.convert

import app.sync.proto.dateToTimestamp
import app.sync.proto.setSyncChangeObjects
import app.sync.proto.setSyncPartChanges
import app.sync.proto.toDate
import app.sync.proto.unitIdToString
import app.sync.proto.uuidToString
import app.talbetra.DigestResponseModel
import app.talbetra.DigestResponseModel.ChangeSet
import app.talbetra.DigestResponseModel.PartChange
import app.talbetra.DigestSimpleResponseModel
import app.talbetra.TalbeTraModel
import app.talbetra.TalbeTraModel.Change
import app.talbetra.TalbeTraModel.DigestChange
import app.talbetra.TalbeTraModel.UnitChange
import com.garmin.explore.network.protobuf.ProtobufMissingRequiredOptional
import com.garmin.explore.network.protobuf.SyncV2.SyncChangeObject
import com.garmin.explore.network.protobuf.SyncV2.SyncPartChange
import com.garmin.explore.network.protobuf.SyncV2.V2SyncMetaObject
import device.unit.UnitId
import device.unit.parseUnitId
import java.util.UUID

class ChangeSyncMapper {

  /**
   * Reads a full part change and requires both PartType and TimeStamp, so a part written by
   * toPartTypeProto cannot be parsed here.
   */
  fun parsePartChange(change: SyncPartChange): Change? {
    if (!change.hasPartType()) {
      throw ProtobufMissingRequiredOptional("PartType", change)
    }
    if (!change.hasTimeStamp()) {
      throw ProtobufMissingRequiredOptional("TimeStamp", change)
    }
    // An absent derived field and an explicit false both parse as false.
    val derived = change.hasDerived() && change.getDerived()

    return Change(
      derived = derived,
      timeStamp = change.getTimeStamp().toDate(),
      partType = change.getPartType()
    )
  }

  /**
   * Digest variant that reads only the part type, so any timestamp or derived flag on the message
   * is ignored.
   */
  fun parsePartType(change: SyncPartChange): PartChange? {
    if (!change.hasPartType()) {
      throw ProtobufMissingRequiredOptional("PartType", change)
    }
    return PartChange(
      partType = change.getPartType()
    )
  }

  fun parseUnitChangeSet(changeObject: SyncChangeObject): UnitChange? {
    if (!changeObject.hasUnitId()) {
      throw ProtobufMissingRequiredOptional("UnitId", changeObject)
    }

    // An unparseable unit id makes the whole object yield null, and parseUnitChangeDigest's
    // mapNotNull skips it instead of failing the batch.
    val unitId = UnitId.parseUnitId(changeObject.getUnitId()) ?: return null

    // Delete takes precedence over any parts: a message with delete set true and three part
    // changes yields a Delete with none of them.
    return if (changeObject.hasDelete() && changeObject.getDelete()) {
      UnitChange.Delete(
        unitId = unitId
      )
    } else {
      UnitChange.Update(
        unitId = unitId,
        changes = changeObject.getChangesList()?.mapNotNull {
          parsePartChange(it)
        } ?: emptyList()
      )
    }
  }

  /**
   * Same unit-id handling as parseUnitChangeSet, but with no delete branch; parts are read through
   * parsePartType.
   */
  fun parseUnitDigestItem(changeObject: SyncChangeObject): ChangeSet<UnitId>? {
    if (!changeObject.hasUnitId()) {
      throw ProtobufMissingRequiredOptional("UnitId", changeObject)
    }

    val unitId = UnitId.parseUnitId(changeObject.getUnitId()) ?: return null

    return ChangeSet(
      id = unitId,
      changes = changeObject.getChangesList()?.mapNotNull {
        parsePartType(it)
      } ?: emptyList()
    )
  }

  fun parseUuidChangeSet(changeObject: SyncChangeObject): DigestChange? {
    if (!changeObject.hasUuid()) {
      throw ProtobufMissingRequiredOptional("UUID", changeObject)
    }
    // UUID.fromString throws IllegalArgumentException on a malformed string, so unlike a bad unit
    // id this aborts the whole parse.
    val uuid = UUID.fromString(changeObject.getUuid())

    // Branch order is delete, then a set timestamp, then update; a message with both a timestamp
    // and part changes becomes WithTimestamp and its parts are not read.
    return if (changeObject.hasDelete() && changeObject.getDelete()) {
      DigestChange.Delete(
        uuid = uuid
      )
    } else if (changeObject.hasTimestamp()) {
      val timestamp = changeObject.getTimestamp().toDate()
      DigestChange.WithTimestamp(
        uuid = uuid,
        timeStamp = timestamp
      )
    } else {
      DigestChange.Update(
        uuid = uuid,
        changes = changeObject.getChangesList()?.mapNotNull {
          parsePartChange(it)
        } ?: emptyList()
      )
    }
  }

  fun parseUuidDigestItem(changeObject: SyncChangeObject): ChangeSet<UUID> {
    if (!changeObject.hasUuid()) {
      throw ProtobufMissingRequiredOptional("UUID", changeObject)
    }

    return ChangeSet(
      id = UUID.fromString(changeObject.getUuid()),
      changes = changeObject.getChangesList()?.mapNotNull {
        parsePartType(it)
      } ?: emptyList()
    )
  }

  // dto parsing
  fun parseUnitChangeDigest(metaObject: V2SyncMetaObject): TalbeTraModel<UnitChange> {
    // Only the changed list is filled; no transaction hash is read here, unlike
    // parseUuidChangeDigest.
    return TalbeTraModel(
      changed = metaObject.getChangedList()?.mapNotNull {
        parseUnitChangeSet(it)
      } ?: emptyList()
    )
  }

  fun parseUnitDigest(metaObject: V2SyncMetaObject): DigestResponseModel<UnitId> {
    return DigestResponseModel(
      changes = metaObject.getChangedList()?.mapNotNull {
        parseUnitDigestItem(it)
      } ?: emptyList()
    )
  }

  /**
   * Besides the changes, the transaction hash from the message is copied into the model.
   */
  fun parseUuidChangeDigest(metaObject: V2SyncMetaObject): TalbeTraModel<DigestChange> {
    return TalbeTraModel(
      changed = metaObject.getChangedList()?.mapNotNull {
        parseUuidChangeSet(it)
      } ?: emptyList(),
      transactionHash = metaObject.getTransactionHash()
    )
  }

  fun parseUuidDigest(metaObject: V2SyncMetaObject): DigestResponseModel<UUID> {
    return DigestResponseModel(
      changes = metaObject.getChangedList()?.mapNotNull {
        parseUuidDigestItem(it)
      } ?: emptyList()
    )
  }

  // dto writing
  fun toPartChangeProto(change: Change): SyncPartChange {
    return SyncPartChange.newBuilder().apply {
      setPartType(change.partType)
      // The timestamp is always written, so this output passes parsePartChange's TimeStamp check
      // on a round trip.
      setTimeStamp(dateToTimestamp(change.timeStamp))
      setDerived(change.derived)
    }.build()
  }

  fun toPartTypeProto(change: PartChange): SyncPartChange {
    return SyncPartChange.newBuilder().apply {
      // Only the part type is set, which is what parsePartType reads back.
      setPartType(change.partType)
    }.build()
  }

  fun toUnitChangeProto(changeSet: UnitChange): SyncChangeObject {
    return SyncChangeObject.newBuilder().apply {
      setUnitId(unitIdToString(changeSet.unitId))
      when (changeSet) {
        is UnitChange.Delete -> setDelete(true)

        is UnitChange.Update -> {
          // For updates the delete flag is written as false explicitly, so the field is set in
          // both branches.
          setDelete(false)
          setSyncPartChanges(changeSet.changes.map { toPartChangeProto(it) })
        }
      }
    }.build()
  }

  fun toEmptyChangeProto(changeSet: DigestSimpleResponseModel.SimpleChangeSet): SyncChangeObject {
    return SyncChangeObject.newBuilder().apply {
      setUuid(uuidToString(changeSet.id))
      // Each entry becomes a non-deleted object with only its id and an empty part list.
      setDelete(false)
      setSyncPartChanges(emptyList())
    }.build()
  }

  fun toUnitDigestProto(changeSet: ChangeSet<UnitId>): SyncChangeObject {
    return SyncChangeObject.newBuilder().apply {
      // No delete flag is written, matching parseUnitDigestItem, which never reads one.
      setUnitId(unitIdToString(changeSet.id))
      setSyncPartChanges(changeSet.changes.map { toPartTypeProto(it) })
    }.build()
  }

  fun toUuidChangeProto(changeSet: DigestChange): SyncChangeObject {
    return SyncChangeObject.newBuilder().apply {
      setUuid(uuidToString(changeSet.uuid))
      // A TimestampChange writes the UUID and its timestamp. No delete flag or part changes are set
      // for it.
      when (changeSet) {
        is DigestChange.Delete -> setDelete(true)

        is DigestChange.Update -> {
          setDelete(false)
          setSyncPartChanges(changeSet.changes.map { toPartChangeProto(it) })
        }

        is DigestChange.WithTimestamp -> setTimestamp(dateToTimestamp(changeSet.timeStamp))
      }
    }.build()
  }

  fun toUuidDigestItemProto(changeSet: ChangeSet<UUID>): SyncChangeObject {
    return SyncChangeObject.newBuilder().apply {
      setUuid(uuidToString(changeSet.id))
      setSyncPartChanges(changeSet.changes.map { toPartTypeProto(it) })
    }.build()
  }

  fun toUnitChangeDigestProto(digest: TalbeTraModel<out UnitChange>): V2SyncMetaObject {
    return V2SyncMetaObject.newBuilder().apply {
      // Entries keep their input order.
      setSyncChangeObjects(digest.changed.map { toUnitChangeProto(it) })
    }.build()
  }

  fun toEmptyDigestProto(digest: DigestSimpleResponseModel): V2SyncMetaObject {
    return V2SyncMetaObject.newBuilder().apply {
      setSyncChangeObjects(digest.changes.map { toEmptyChangeProto(it) })
    }.build()
  }

  fun toUuidChangeDigestProto(digest: TalbeTraModel<out DigestChange>): V2SyncMetaObject {
    return V2SyncMetaObject.newBuilder().apply {
      setSyncChangeObjects(digest.changed.map { toUuidChangeProto(it) })
      // A null hash leaves the field unset instead of writing a value.
      digest.transactionHash?.let { setTransactionHash(it) }
    }.build()
  }

  fun toUnitDigestResponseProto(digestResponse: DigestResponseModel<UnitId>): V2SyncMetaObject {
    return V2SyncMetaObject.newBuilder().apply {
      setSyncChangeObjects(digestResponse.changes.map { toUnitDigestProto(it) })
    }.build()
  }

  fun toUuidDigestResponseProto(digestResponse: DigestResponseModel<UUID>): V2SyncMetaObject {
    return V2SyncMetaObject.newBuilder().apply {
      setSyncChangeObjects(digestResponse.changes.map { toUuidDigestItemProto(it) })
    }.build()
  }
}
