/*
 * Converts sync digest models to and from their JSON classes in three families: unit-id keyed,
 * UUID keyed, and a simple form that carries timestamps and a hash. On the way out, an Update
 * copies each change's derived, partType and timeStamp, and a Delete writes only its id with
 * deleted set to true. On the way in, only deleted == true yields a Delete and every other entry
 * becomes an Update. Response models keep just each id and its part types. The class holds no
 * state, so calls may come in any order.
 */
package sync.mapping

import app.talbetra.DigestResponseModel
import app.talbetra.DigestSimpleResponseModel
import app.talbetra.TalbeTraModel
import app.talbetra.TalbeTraModel.DigestChange
import com.garmin.explore.sync.json.TalbeTraModelUnitIdImpl
import com.garmin.explore.sync.json.TalbeTraModelUuidImpl
import com.garmin.explore.sync.json.TalbeTraResponseModelImplChange
import com.garmin.explore.sync.json.TalbeTraResponseModelUnitIdImpl
import com.garmin.explore.sync.json.TalbeTraResponseModelUuidImpl
import com.garmin.explore.sync.json.WebSimpleDigestResponseModelImpl
import com.garmin.explore.sync.json.WebSimpleDigestWithTimestamp
import device.unit.UnitId
import java.util.UUID

internal class DigestMapper {

    /**
     * The when is exhaustive over UnitChange, so a new subtype will not compile until a branch is
     * added here. Delete output passes no changes.
     */
    fun toChangeSetJson(changeSetUnitId: TalbeTraModel.UnitChange): TalbeTraModelUnitIdImpl.ChangeSetJson {
        return when (changeSetUnitId) {
            is TalbeTraModel.UnitChange.Update -> {
                val changes =
                    changeSetUnitId.changes.map {
                        TalbeTraModelUnitIdImpl.Change(
                            derived = it.derived,
                            partType = it.partType,
                            timeStamp = it.timeStamp
                        )
                    }
                TalbeTraModelUnitIdImpl.ChangeSetJson(
                    unitId = changeSetUnitId.unitId,
                    changes = changes
                )
            }
            is TalbeTraModel.UnitChange.Delete -> {
                TalbeTraModelUnitIdImpl.ChangeSetJson(
                    unitId = changeSetUnitId.unitId,
                    deleted = true
                )
            }
        }
    }

    /**
     * Produces one JSON entry per change, in the same order.
     */
    fun toUnitIdDigestJson(model: TalbeTraModel<TalbeTraModel.UnitChange>): TalbeTraModelUnitIdImpl {
        return TalbeTraModelUnitIdImpl(
            changed = model.changed.map { toChangeSetJson(it) }
        )
    }

    /**
     * The WithTimestamp branch writes only the uuid and leaves its timestamp out of the JSON.
     */
    private fun toUuidChangeSetJson(changeSetUuid: DigestChange): TalbeTraModelUuidImpl.ChangeSetJson {
        return when(changeSetUuid) {
            is DigestChange.Update -> {
                val changes =
                    changeSetUuid.changes.map {
                        TalbeTraModelUuidImpl.Change(
                            derived = it.derived,
                            partType = it.partType,
                            timeStamp = it.timeStamp
                        )
                    }
                TalbeTraModelUuidImpl.ChangeSetJson(
                    uuid = changeSetUuid.uuid,
                    changes = changes
                )
            }
            is DigestChange.Delete -> {
                TalbeTraModelUuidImpl.ChangeSetJson(
                    uuid = changeSetUuid.uuid,
                    deleted = true
                )
            }
            is DigestChange.WithTimestamp -> {
                TalbeTraModelUuidImpl.ChangeSetJson(
                    uuid = changeSetUuid.uuid
                )
            }
        }
    }

    fun toUuidDigestJson(model: TalbeTraModel<DigestChange>): TalbeTraModelUuidImpl {
        return TalbeTraModelUuidImpl(
            changed = model.changed.map { toUuidChangeSetJson(it) }
        )
    }

    /**
     * Each part change keeps only its partType; the id and its order are carried over unchanged.
     */
    fun toUnitIdResponseJson(model: DigestResponseModel<UnitId>): TalbeTraResponseModelUnitIdImpl {
        return TalbeTraResponseModelUnitIdImpl(
            changed = model.changes.map {
                TalbeTraResponseModelUnitIdImpl.ChangeSet(
                    id = it.id,
                    changes = it.changes.map { TalbeTraResponseModelImplChange(
                        partType = it.partType
                    ) }
                )
            }
        )
    }

    fun toUuidResponseJson(model: DigestResponseModel<UUID>): TalbeTraResponseModelUuidImpl {
        return TalbeTraResponseModelUuidImpl(
            changed = model.changes.map {
                TalbeTraResponseModelUuidImpl.ChangeSet(
                    id = it.id,
                    changes = it.changes.map { TalbeTraResponseModelImplChange(
                        partType = it.partType
                    ) }
                )
            }
        )
    }

    /**
     * Only each change's id is written; nothing per part survives.
     */
    fun toSimpleResponseJson(model: DigestSimpleResponseModel): WebSimpleDigestResponseModelImpl {
        return WebSimpleDigestResponseModelImpl(
            changed = model.changes.map {
                WebSimpleDigestResponseModelImpl.ChangeSet(id = it.id)
            }
        )
    }

    private fun fromUnitIdChangeSetJson(changeSetJson: TalbeTraModelUnitIdImpl.ChangeSetJson): TalbeTraModel.UnitChange? {
        // An entry with a null unitId is dropped. Because fromUnitIdJson uses mapNotNull, three
        // entries with one null id read back as two.
        val unitId = changeSetJson.unitId ?: return null
        // deleted is a nullable Boolean, so both null and false fall through to Update; a Delete
        // ignores any changes in the entry.
        if (changeSetJson.deleted == true) {
            return TalbeTraModel.UnitChange.Delete(unitId)
        }

        val changeList =
            changeSetJson.changes.map {
                TalbeTraModel.Change(
                    derived = it.derived,
                    partType = it.partType,
                    timeStamp = it.timeStamp
                )
            }
        return TalbeTraModel.UnitChange.Update(
            unitId = unitId,
            changes = changeList
        )
    }

    private fun fromUuidChangeSetJson(changeSetJson: TalbeTraModelUuidImpl.ChangeSetJson): DigestChange {
        // Only deleted == true gives a Delete. Every other entry, including one written from
        // a WithTimestamp, becomes an Update.
        if (changeSetJson.deleted == true) {
            return DigestChange.Delete(changeSetJson.uuid)
        }

        val changeList =
            changeSetJson.changes.map {
                TalbeTraModel.Change(
                    derived = it.derived,
                    partType = it.partType,
                    timeStamp = it.timeStamp
                )
            }
        return DigestChange.Update(changeSetJson.uuid, changeList)
    }

    /**
     * The result may be shorter than the JSON list, since entries without a unit id are skipped.
     */
    fun fromUnitIdJson(json: TalbeTraModelUnitIdImpl): TalbeTraModel<TalbeTraModel.UnitChange> {
        return TalbeTraModel(
            changed = json.changed.mapNotNull { fromUnitIdChangeSetJson(it) }
        )
    }

    /**
     * Every JSON entry maps to exactly one DigestChange, so the list size is kept.
     */
    fun fromUuidJson(json: TalbeTraModelUuidImpl): TalbeTraModel<DigestChange> {
        return TalbeTraModel(
            changed = json.changed.map { fromUuidChangeSetJson(it) }
        )
    }

    /**
     * Every entry in the simple form becomes a WithTimestamp. The hash is carried
     * over, and no other from-JSON path sets it.
     */
    fun fromSimpleJson(json: WebSimpleDigestWithTimestamp): TalbeTraModel<DigestChange> {
        return TalbeTraModel(
            changed = json.changed.map { fromSimpleChangeSetJson(it) },
            transactionHash = json.hash
        )
    }

    /**
     * This reverses toUnitIdResponseJson: ids pass through, and each part change is rebuilt from
     * its partType alone.
     */
    fun fromUnitIdResponseJson(json: TalbeTraResponseModelUnitIdImpl): DigestResponseModel<UnitId> {
        return DigestResponseModel(
            changes = json.changed.map {
                DigestResponseModel.ChangeSet(
                    id = it.id,
                    changes = it.changes.map { DigestResponseModel.PartChange(it.partType) }
                )
            }
        )
    }

    /**
     * Same as the unit-id variant, but keyed by UUID.
     */
    fun fromUuidResponseJson(json: TalbeTraResponseModelUuidImpl): DigestResponseModel<UUID> {
        return DigestResponseModel(
            changes = json.changed.map {
                DigestResponseModel.ChangeSet(
                    id = it.id,
                    changes = it.changes.map { DigestResponseModel.PartChange(it.partType) }
                )
            }
        )
    }

    private fun fromSimpleChangeSetJson(changeSetJson: WebSimpleDigestWithTimestamp.ChangeSetJson): DigestChange {
        // The uuid and timeStamp are kept, with no part changes and no deleted flag.
        return DigestChange.WithTimestamp(
            uuid = changeSetJson.uuid,
            timeStamp = changeSetJson.timeStamp
        )
    }
}
