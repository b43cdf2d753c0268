/*
 * Converts the sync layer's local models to and from the web service's wire shapes, and the
 * functions share no state. Each part of an item is named on the wire by an integer code. The flag
 * maps, the digest readers, toSyncUpdates and the change-set builders must all use the same code
 * for a part; for lines these are points 0, summary 1, stats 2, display 4, sport 8 and lanviMex
 * 16. Item states become digest flag lists and back, and full part payloads travel as
 * id-with-parts tuples. Versioned updates are read from a change set by toSyncUpdates and written
 * back by the ChangeSet functions.
 */
package app.sync.model

import app.library.entity.SyncEventEntity
import app.sync.model.SyncItemStates.*
import app.sync.model.SyncChanges.*
import app.sync.model.SyncUpdates.*
import app.talbetra.TalbeTraModel
import app.talbetra.TalbeTraModel.Change
import app.talbetra.TalbeTraModel.DigestChange
import app.talbetra.TalbeTraModel.UnitChange
import app.talbetra.DigestResponseModel
import app.talbetra.DigestSimpleResponseModel
import app.talbetra.WebIdWithParts
import app.talbetra.WebIdWithPartsList
import app.talbetra.WebSyncService
import app.talbetra.WebSyncService.CollectionPartSync
import com.garmin.explore.account.network.SyncEvent
import com.garmin.explore.sync.WebChangesModel
import com.garmin.explore.sync.library.web.SyncCollection
import com.garmin.explore.sync.library.web.SyncCollectionList
import com.garmin.explore.sync.library.web.SyncInReachContact
import com.garmin.explore.sync.library.web.SyncLine
import com.garmin.explore.sync.library.web.SyncWaypoint
import com.garmin.sync.SyncComponent
import com.garmin.sync.SyncLineType
import com.garmin.sync.parts.SyncCollectionPart
import device.unit.UnitId
import sync.model.Annotation2
import sync.model.CollectionState
import sync.model.ContactAddress
import sync.model.SyncRecord
import java.util.UUID

/**
 * Turns each collection's state into the list of part codes it holds, with objects as 0 and
 * metadata as 1, so an item with only metadata maps to [1]. An item with neither flag still gets a
 * key, with an empty list. associate keeps the last item when two items share an id.
 */
fun CollectionItemStates.toCollectionFlagMap(): DigestResponseModel<UUID> {
    return DigestResponseModel.FACTORY.buildUuidResponse(items.associate {
        it.id to listOfNotNull(
            if (it.objects) 0 else null,
            if (it.metadata) 1 else null
        )
    })
}

/**
 * Uses the same scheme keyed by UnitId, with collectionList as 0 and activeCollection as 1, which
 * matches toCollectionListChanges and collectionListToChangeSet. The factory's UnitId builder is
 * used because these items are not keyed by UUID.
 */
fun CollectionListItemStates.toCollectionListFlagMap(): DigestResponseModel<UnitId> {
    return DigestResponseModel.FACTORY.buildUnitIdResponse(items.associate {
        it.id to listOfNotNull(
            if (it.collectionList) 0 else null,
            if (it.activeCollection) 1 else null
        )
    })
}

/**
 * Contact codes are name 0, email 1, phone 2 and inreach 4, and no code 3 is produced. A contact
 * with name and inreach maps to [0, 4]. toContactChanges, toSyncUpdates and contactToChangeSet use
 * the same codes.
 */
fun ContactItemStates.toContactFlagMap(): DigestResponseModel<UUID> {
    return DigestResponseModel.FACTORY.buildUuidResponse(items.associate {
        it.id to listOfNotNull(
            if (it.name) 0 else null,
            if (it.email) 1 else null,
            if (it.phone) 2 else null,
            if (it.inreach) 4 else null
        )
    })
}

/**
 * Line flags are 0, 1, 2, 4, 8 and 16. For example, points plus sport gives [0, 8], and stats plus
 * lanviMex gives [2, 16]. toLineChanges and lineToChangeSet read and write the same codes.
 */
fun LineItemStates.toLineFlagMap(): DigestResponseModel<UUID> {
    // listOfNotNull drops the codes of absent parts, so each list stays in ascending code order,
    // and an item with no parts gives [].
    return DigestResponseModel.FACTORY.buildUuidResponse(items.associate {
        it.id to listOfNotNull(
            if (it.points) 0 else null,
            if (it.summary) 1 else null,
            if (it.stats) 2 else null,
            if (it.display) 4 else null,
            if (it.sport) 8 else null,
            if (it.lanviMex) 16 else null
        )
    })
}

/**
 * Waypoint codes are data 0 and note 1, so a waypoint with only a note maps to [1].
 * toWaypointChanges and toWaypointChangeSet read and write the same codes.
 */
fun WaypointItemStates.toWaypointFlagMap(): DigestResponseModel<UUID> {
    return DigestResponseModel.FACTORY.buildUuidResponse(items.associate {
        it.id to listOfNotNull(
            if (it.data) 0 else null,
            if (it.note) 1 else null
        )
    })
}

/**
 * Packs each collection list change into a tuple keyed by its unitId, with no attribute. Only
 * non-null parts go into the parts list, so a change with neither part yields a tuple whose parts
 * list is empty. fromCollectionListTuples reads the parts back by type.
 */
fun CollectionListChanges.toCollectionListTuples(): WebIdWithPartsList<CollectionState, UnitId, Unit> {
    return WebIdWithPartsList(
        changes.map {
            WebIdWithParts(
                id = it.unitId,
                attribute = Unit,
                parts = listOfNotNull(it.collections, it.activeCollection)
            )
        }
    )
}

/**
 * The unitId rides along as the tuple attribute and may be null here. Parts are listed as points,
 * display, stats, sport, summary, lanviMex, with null parts left out. fromLineTuples picks each
 * part by its type, so this order does not matter for the round trip.
 */
fun LineChanges.toLineTuples(): WebIdWithPartsList<SyncRecord, UUID, UnitId?> {
    return WebIdWithPartsList(
        changes.map {
            WebIdWithParts(
                id = it.uuid,
                attribute = it.unitId,
                parts = listOfNotNull(it.points, it.display, it.stats, it.sport, it.summary, it.lanviMex)
            )
        }
    )
}

/**
 * Waypoint tuples carry no attribute, and a null data or note part is left out of the parts list.
 */
fun WaypointChanges.toWaypointTuples(): WebIdWithPartsList<Annotation2, UUID, Unit> {
    return WebIdWithPartsList(
        changes.map {
            WebIdWithParts(
                id = it.uuid,
                attribute = Unit,
                parts = listOfNotNull(it.dataPart, it.notePart)
            )
        }
    )
}

/**
 * For each of the six same-kind pairs, appends the partial batch's items after this batch's items.
 * For lines, the receiver's line type is kept and the partial's line type is not used.
 */
fun SyncItemStates.mergePartialState(partial: SyncItemStates): SyncItemStates {
    return if (this is CollectionItemStates && partial is CollectionItemStates) {
        CollectionItemStates(this.items + partial.items)
    } else if (this is CollectionListItemStates && partial is CollectionListItemStates) {
        CollectionListItemStates(this.items + partial.items)
    } else if (this is WaypointItemStates && partial is WaypointItemStates) {
        WaypointItemStates(this.items + partial.items)
    } else if (this is LineItemStates && partial is LineItemStates) {
        LineItemStates(this.items + partial.items, this.lineType)
    } else if (this is ContactItemStates && partial is ContactItemStates) {
        ContactItemStates(this.items + partial.items)
    } else if (this is InternalContactItemStates && partial is InternalContactItemStates) {
        InternalContactItemStates(this.items + partial.items)
    } else {
        WaypointItemStates(emptyList())
    }
}

/**
 * Chooses the web service's part-sync endpoint for a line type. The when has no else branch, so
 * adding a value to SyncLineType forces a new branch here.
 */
fun WebSyncService.selectLineGroup(lineType: SyncLineType): CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>> {
    return when (lineType) {
        SyncLineType.ACTIVITY -> getCollectionItemSync()
        SyncLineType.ROUTE -> getWaypointSync()
        SyncLineType.TRACK -> getLineSync()
        SyncLineType.COURSE -> getCollectionSync()
    }
}

/**
 * An update batch counts as empty when it has neither deletes nor updates. Internal contact
 * updates carry no delete list here, so only their updates are checked.
 */
fun SyncUpdates.isEmptyChange(): Boolean {
    return when (this) {
        is WaypointUpdates -> deletes.isEmpty() && updates.isEmpty()
        is CollectionUpdates -> updates.isEmpty() && deletes.isEmpty()
        is CollectionListUpdates -> deletes.isEmpty() && updates.isEmpty()
        is LineUpdates -> updates.isEmpty() && deletes.isEmpty()
        is ContactUpdates -> updates.isEmpty() && deletes.isEmpty()
        is InternalContactUpdates -> updates.isEmpty()
    }
}

/**
 * Maps a change batch to its component. Line batches take the component from their lineType, so
 * the one LineChanges class stands for several components.
 */
fun SyncChanges.toSyncComponent(): SyncComponent {
    return when (this) {
        is WaypointChanges -> SyncComponent.WAYPOINT
        is CollectionChanges -> SyncComponent.COLLECTION
        is CollectionListChanges -> SyncComponent.COLLECTION_LIST
        is LineChanges -> lineType.lineComponent
        is ContactChanges -> SyncComponent.CONTACT
        is InternalContactChanges -> SyncComponent.INTERNAL_CONTACTS
    }
}

/**
 * Gives an item-state batch of the same kind with no items, so callers keep the component even
 * when nothing changed. For lines, the line type is kept as well.
 */
fun SyncUpdates.toEmptyState(): SyncItemStates {
    return when (this) {
        is WaypointUpdates -> WaypointItemStates(emptyList())
        is CollectionUpdates -> CollectionItemStates(emptyList())
        is CollectionListUpdates -> CollectionListItemStates(emptyList())
        is LineUpdates -> LineItemStates(emptyList(), lineType)
        is ContactUpdates -> ContactItemStates(emptyList())
        is InternalContactUpdates -> InternalContactItemStates(emptyList())
    }
}

/**
 * Rebuilds collection list changes from tuples by finding each part by its subtype. The first
 * match wins, a missing subtype becomes null, and the Unit attribute is ignored.
 */
fun WebIdWithPartsList<out CollectionState, out UnitId, out Unit>.fromCollectionListTuples(): CollectionListChanges {
    return CollectionListChanges(
        changed.map {
            SyncCollectionList(
                unitId = it.id,
                collections = it.parts.filterIsInstance<CollectionState.CollectionSnapshot>().firstOrNull(),
                activeCollection = it.parts.filterIsInstance<CollectionState.ActiveCollection>().firstOrNull()
            )
        }
    )
}

/**
 * Tuples do not carry the line type, so the caller passes it in. Each of the six parts is the
 * first part of its subtype, or null when absent, and the tuple attribute becomes the line's
 * unitId.
 */
fun WebIdWithPartsList<out SyncRecord, out UUID, out UnitId>.fromLineTuples(lineType: SyncLineType): LineChanges {
    return LineChanges(
        changes = changed.map {
            SyncLine(
                uuid = it.id,
                unitId = it.attribute,
                points = it.parts.filterIsInstance<SyncRecord.Points>().firstOrNull(),
                summary = it.parts.filterIsInstance<SyncRecord.Summary>().firstOrNull(),
                stats = it.parts.filterIsInstance<SyncRecord.Stats>().firstOrNull(),
                display = it.parts.filterIsInstance<SyncRecord.Display2>().firstOrNull(),
                sport = it.parts.filterIsInstance<SyncRecord.Sport>().firstOrNull(),
                lanviMex = it.parts.filterIsInstance<SyncRecord.LanviMex>().firstOrNull(),
            )
        },
        lineType = lineType
    )
}

/**
 * Items parts fill objectsPart and NamedItem parts fill metadataPart. Each takes the first match,
 * or null when there is none.
 */
fun WebIdWithPartsList<out SyncCollectionPart, out UUID, out Unit>.fromCollectionTuples(): CollectionChanges {
    return CollectionChanges(
        changes = changed.map {
            SyncCollection(
                uuid = it.id,
                objectsPart = it.parts.filterIsInstance<SyncCollectionPart.Items>().firstOrNull(),
                metadataPart = it.parts.filterIsInstance<SyncCollectionPart.NamedItem>().firstOrNull()
            )
        }
    )
}

/**
 * Reads a digest into collection flags by gathering each entry's part codes into a set. Repeated
 * codes therefore count once, and codes other than 0 and 1 are ignored. An entry with codes [1, 1]
 * yields objects false and metadata true.
 */
fun DigestResponseModel<out UUID>.toCollectionChanges(): CollectionItemStates {
    return CollectionItemStates(
        changes.map {
            val changeFlags = it.changes.map { changeRecord -> changeRecord.partType }.toHashSet()

            SyncCollectionPartsInfo(
                id = it.id,
                objects = changeFlags.contains(0),
                metadata = changeFlags.contains(1)
            )
        }
    )
}

/**
 * Reads collection lists keyed by UnitId the same way: code 0 sets collectionList, code 1 sets
 * activeCollection, and any other code is dropped.
 */
fun DigestResponseModel<out UnitId>.toCollectionListChanges(): CollectionListItemStates {
    return CollectionListItemStates(
        changes.map {
            val changeFlags = it.changes.map { changeRecord -> changeRecord.partType }.toHashSet()

            SyncCollectionListPartsInfo(
                id = it.id,
                collectionList = changeFlags.contains(0),
                activeCollection = changeFlags.contains(1)
            )
        }
    )
}

/**
 * Both COLLECTION and COLLECTION_ITEM of the web model map to SyncComponent.COLLECTION, so this
 * mapping cannot be inverted one to one. The when lists every web component and has no else
 * branch.
 */
fun WebChangesModel.Component.toSyncComponent(): SyncComponent {
    return when (this) {
        WebChangesModel.Component.WAYPOINT -> SyncComponent.WAYPOINT
        WebChangesModel.Component.COLLECTION -> SyncComponent.COLLECTION
        WebChangesModel.Component.ROUTE -> SyncComponent.ROUTE
        WebChangesModel.Component.TRACK -> SyncComponent.TRACK
        WebChangesModel.Component.COLLECTION_LIST -> SyncComponent.COLLECTION_LIST
        WebChangesModel.Component.COLLECTION_ITEM -> SyncComponent.COLLECTION
        WebChangesModel.Component.ACTIVITY -> SyncComponent.ACTIVITY
        WebChangesModel.Component.CONTACT -> SyncComponent.CONTACT
        WebChangesModel.Component.COURSE -> SyncComponent.COURSE
    }
}

/**
 * Unlike the other tuple readers, this one keeps the last part of each subtype, so if a tuple
 * holds two email parts, the later one wins. A missing subtype gives null.
 */
fun WebIdWithPartsList<out ContactAddress, out UUID, out Unit>.fromContactTuples(): ContactChanges {
    return ContactChanges(
        changes = changed.map {
            SyncInReachContact(
                uuid = it.id,
                namePart = it.parts.filterIsInstance<ContactAddress.NameAddress>().lastOrNull(),
                emailPart = it.parts.filterIsInstance<ContactAddress.EmailAddress>().lastOrNull(),
                phonePart = it.parts.filterIsInstance<ContactAddress.PhoneAddress>().lastOrNull(),
                inReachPart = it.parts.filterIsInstance<ContactAddress.InReachAddress>().lastOrNull()
            )
        }
    )
}

/**
 * Contact codes read back as name 0, email 1, phone 2 and inreach 4. An entry with codes [2, 4]
 * gives phone and inreach true and the other two false. Code 3 and any other code are ignored.
 */
fun DigestResponseModel<out UUID>.toContactChanges(): ContactItemStates {
    return ContactItemStates(
        changes.map {
            val changeFlags = it.changes.map { changeRecord -> changeRecord.partType }.toHashSet()

            SyncContactPartsInfo(
                id = it.id,
                name = changeFlags.contains(0),
                inreach = changeFlags.contains(4),
                phone = changeFlags.contains(2),
                email = changeFlags.contains(1)
            )
        }
    )
}

/**
 * Splits a digest change set into deleted ids and per-item part versions, then builds the update
 * batch for the given component. Deletes keep their order. Updates are keyed by uuid, so a uuid
 * updated twice keeps only its last record, and within one record a repeated part code keeps its
 * last timestamp.
 */
fun TalbeTraModel<out DigestChange>.toSyncUpdates(component: SyncComponent): SyncUpdates {
    val deletes = changed.filterIsInstance<DigestChange.Delete>().map { it.uuid }

    // part states of every updated item, keyed by item id and then by change flag
    val partsById = changed.filterIsInstance<DigestChange.Update>().associate {
        it.uuid to it.changes.associate { changeRecord ->
            changeRecord.partType to SyncPartVersion(changeRecord.timeStamp, changeRecord.derived)
        }
    }

    // Each branch reads only the part codes of its own component, and any code a branch does not
    // name is dropped.
    return when (component) {
        // A flag absent from the record becomes SyncPartVersion(null, false). Because of its null
        // editDate, the change-set builders emit no record for it on the way back.
        SyncComponent.WAYPOINT -> WaypointUpdates(
            partsById.map { (uuid, parts) ->
                SyncWaypointPartsInfo(
                    id = uuid,
                    data = parts[0] ?: SyncPartVersion(null, false),
                    note = parts[1] ?: SyncPartVersion(null, false)
                )
            },
            deletes
        )
        // Collection codes are objects 0 and metadata 1, as in toCollectionFlagMap.
        SyncComponent.COLLECTION -> CollectionUpdates(
            partsById.map { (uuid, parts) ->
                SyncCollectionPartsInfo(
                    id = uuid,
                    objects = parts[0] ?: SyncPartVersion(null, false),
                    metadata = parts[1] ?: SyncPartVersion(null, false)
                )
            },
            deletes
        )
        // All four line components share toLineUpdates and differ only in the line type stored in
        // the result.
        SyncComponent.ROUTE -> toLineUpdates(partsById, deletes, SyncLineType.ROUTE)
        SyncComponent.TRACK -> toLineUpdates(partsById, deletes, SyncLineType.TRACK)
        SyncComponent.ACTIVITY -> toLineUpdates(partsById, deletes, SyncLineType.ACTIVITY)
        SyncComponent.COURSE -> toLineUpdates(partsById, deletes, SyncLineType.COURSE)
        // Collection lists are keyed by UnitId rather than UUID, so passing COLLECTION_LIST here
        // throws IllegalArgumentException. Their UnitChange set is read by toCollectionListUpdates
        // instead.
        SyncComponent.COLLECTION_LIST -> throw IllegalArgumentException("UUID is not the id of CollectionList")
        // An update carrying only code 4 gives inreach a version, and the other three parts get
        // SyncPartVersion(null, false).
        SyncComponent.CONTACT -> ContactUpdates(
            partsById.map { (uuid, parts) ->
                SyncContactPartsInfo(
                    id = uuid,
                    name = parts[0] ?: SyncPartVersion(null, false),
                    inreach = parts[4] ?: SyncPartVersion(null, false),
                    phone = parts[2] ?: SyncPartVersion(null, false),
                    email = parts[1] ?: SyncPartVersion(null, false)
                )
            },
            deletes
        )
        // Internal contacts use neither the parts map nor the deletes. Each entry that carries a
        // timestamp is mapped from uuid to timestamp, and a null transactionHash is passed on as
        // an empty string.
        SyncComponent.INTERNAL_CONTACTS -> InternalContactUpdates(
            changed.filterIsInstance<DigestChange.WithTimestamp>().associate { it.uuid to it.timeStamp },
            transactionHash ?: ""
        )
    }
}

/**
 * Builds line part versions from the shared per-id map. An item with parts {0: v, 8: w} yields
 * points v, sport w, and null-dated versions for summary, stats and display. Code 16 and any
 * unknown code are not read.
 */
fun toLineUpdates(partsById: Map<UUID, Map<Int, SyncPartVersion>>, deletes: List<UUID>, type: SyncLineType): LineUpdates {
    return LineUpdates(
        partsById.map { (uuid, parts) ->
            SyncLinePartsInfo(
                id = uuid,
                points = parts[0] ?: SyncPartVersion(null, false),
                summary = parts[1] ?: SyncPartVersion(null, false),
                stats = parts[2] ?: SyncPartVersion(null, false),
                display = parts[4] ?: SyncPartVersion(null, false),
                sport = parts[8] ?: SyncPartVersion(null, false),
                // asset tracking is not taken from the change set
                lanviMex = SyncPartVersion(null, false),
            )
        },
        deletes,
        type
    )
}

/**
 * Counterpart of toSyncUpdates for collection lists, whose items are keyed by UnitId. Deletes
 * become a list of unit ids, and updates become a map from unit id to part versions. In that map,
 * a repeated unit id or part code keeps its last entry.
 */
fun TalbeTraModel<out UnitChange>.toCollectionListUpdates(): CollectionListUpdates {
    val deletes = changed.filterIsInstance<UnitChange.Delete>().map { it.unitId }

    val partsById = changed.filterIsInstance<UnitChange.Update>().associate {
        it.unitId to it.changes.associate { changeRecord ->
            changeRecord.partType to SyncPartVersion(changeRecord.timeStamp, changeRecord.derived)
        }
    }

    // Code 0 is the collection list and code 1 the active collection. A missing code gets
    // SyncPartVersion(null, false), which collectionListToChangeSet later leaves out.
    return CollectionListUpdates(
        partsById.map { (unitId, parts) ->
            SyncCollectionListPartsInfo(
                id = unitId,
                collectionList = parts[0] ?: SyncPartVersion(null, false),
                activeCollection = parts[1] ?: SyncPartVersion(null, false)
            )
        },
        deletes
    )
}

/**
 * Copies each field of the stored sync event into the network model, one for one.
 */
fun SyncEventEntity.toSyncEvent(): SyncEvent {
    return SyncEvent(
        syncEntityName = syncEntityName,
        syncAction = syncAction,
        syncActionSucceeded = syncActionSucceeded,
        countOfEntitiesSynced = countOfEntitiesSynced,
        syncClient = syncClient,
        timeStamp = timeStamp,
        syncServer = syncServer
    )
}

/**
 * Reads line flags with the codes used by toLineFlagMap, so an entry with codes [0, 8] gives
 * points and sport true. The digest does not carry the line type, so the caller supplies it.
 */
fun DigestResponseModel<out UUID>.toLineChanges(lineType: SyncLineType): LineItemStates {
    return LineItemStates(
        changes.map {
            val changeFlags = it.changes.map { changeRecord -> changeRecord.partType }.toHashSet()

            SyncLinePartsInfo(
                id = it.id,
                points = changeFlags.contains(0),
                summary = changeFlags.contains(1),
                stats = changeFlags.contains(2),
                display = changeFlags.contains(4),
                sport = changeFlags.contains(8),
                lanviMex = changeFlags.contains(16),
            )
        },
        lineType = lineType
    )
}

/**
 * Waypoint digest entries set data for code 0 and note for code 1, and other codes are ignored.
 */
fun DigestResponseModel<out UUID>.toWaypointChanges(): WaypointItemStates {
    return WaypointItemStates(
        changes.map {
            val changeFlags = it.changes.map { changeRecord -> changeRecord.partType }.toHashSet()

            SyncWaypointPartsInfo(
                id = it.id,
                data = changeFlags.contains(0),
                note = changeFlags.contains(1)
            )
        }
    )
}

/**
 * LocationAnnotation parts become dataPart and TextAnnotation parts become notePart, each taking
 * the first match.
 */
fun WebIdWithPartsList<out Annotation2, out UUID, out Unit>.fromWaypointTuples(): WaypointChanges {
    return WaypointChanges(
        changes = changed.map {
            SyncWaypoint(
                uuid = it.id,
                dataPart = it.parts.filterIsInstance<Annotation2.LocationAnnotation>().firstOrNull(),
                notePart = it.parts.filterIsInstance<Annotation2.TextAnnotation>().firstOrNull()
            )
        }
    )
}

/**
 * Collection tuples list objects before metadata and drop null parts. fromCollectionTuples matches
 * them back by subtype.
 */
fun CollectionChanges.toCollectionTuples(): WebIdWithPartsList<SyncCollectionPart, UUID, Unit> {
    return WebIdWithPartsList(
        changes.map {
            WebIdWithParts(
                id = it.uuid,
                attribute = Unit,
                parts = listOfNotNull(it.objectsPart, it.metadataPart)
            )
        }
    )
}

/**
 * Contact parts are listed as name, email, phone, inReach, with nulls dropped. fromContactTuples
 * reads them back by subtype.
 */
fun ContactChanges.toContactTuples(): WebIdWithPartsList<ContactAddress, UUID, Unit> {
    return WebIdWithPartsList(
        changes.map {
            WebIdWithParts(
                id = it.uuid,
                attribute = Unit,
                parts = listOfNotNull(it.namePart, it.emailPart, it.phonePart, it.inReachPart)
            )
        }
    )
}

/**
 * Builds the collection change set that toSyncUpdates reads back. Deletes come first in the
 * result, then one Update per item. A part is sent, as Change(derived, code, editDate), only when
 * its editDate is set. An item whose parts all lack a date still yields an Update with an empty
 * change list.
 */
fun CollectionUpdates.collectionToChangeSet(): TalbeTraModel<DigestChange> {
    val deleteDigests = deletes.map { DigestChange.Delete(it) }

    val updateDigests = updates.map {
        val metadata = if (it.metadata.editDate != null) {
            Change(it.metadata.derived, 1, it.metadata.editDate!!)
        } else {
            null
        }
        val objects = if (it.objects.editDate != null) {
            Change(it.objects.derived, 0, it.objects.editDate!!)
        } else {
            null
        }

        // Objects (code 0) is placed before metadata (code 1), even though it is computed second.
        DigestChange.Update(it.id, listOfNotNull(objects, metadata))
    }

    return TalbeTraModel(deleteDigests + updateDigests)
}

/**
 * Follows the same pattern for collection lists with UnitChange records. Deletes carry unit ids,
 * and codes 0 and 1 mark the collection list and the active collection.
 */
fun CollectionListUpdates.collectionListToChangeSet(): TalbeTraModel<UnitChange> {
    val deleteDigests = deletes.map { UnitChange.Delete(it) }

    val updateDigests = updates.map {
        val collectionList = if (it.collectionList.editDate != null) {
            Change(it.collectionList.derived, 0, it.collectionList.editDate!!)
        } else {
            null
        }
        val activeCollection = if (it.activeCollection.editDate != null) {
            Change(it.activeCollection.derived, 1, it.activeCollection.editDate!!)
        } else {
            null
        }

        UnitChange.Update(it.id, listOfNotNull(collectionList, activeCollection))
    }

    return TalbeTraModel(deleteDigests + updateDigests)
}

/**
 * Contacts write codes 0, 1, 2 and 4 in that order, so a contact with only a phone date yields an
 * Update holding one Change with code 2.
 */
fun ContactUpdates.contactToChangeSet(): TalbeTraModel<DigestChange> {
    val deleteDigests = deletes.map { DigestChange.Delete(it) }

    val updateDigests = updates.map {
        val name = if (it.name.editDate != null) {
            Change(it.name.derived, 0, it.name.editDate!!)
        } else {
            null
        }
        val email = if (it.email.editDate != null) {
            Change(it.email.derived, 1, it.email.editDate!!)
        } else {
            null
        }
        val phone = if (it.phone.editDate != null) {
            Change(it.phone.derived, 2, it.phone.editDate!!)
        } else {
            null
        }
        val inreach = if (it.inreach.editDate != null) {
            Change(it.inreach.derived, 4, it.inreach.editDate!!)
        } else {
            null
        }

        DigestChange.Update(it.id, listOfNotNull(name, email, phone, inreach))
    }

    return TalbeTraModel(deleteDigests + updateDigests)
}

/**
 * Each takeIf keeps a part only when it has an editDate, and let turns it into a Change, with the
 * same effect as the if/else in the other builders. lanviMex is written with code 16 when it has a
 * date.
 */
fun LineUpdates.lineToChangeSet(): TalbeTraModel<DigestChange> {
    val deleteDigests = deletes.map { DigestChange.Delete(it) }

    val updateDigests = updates.map {
        val points = it.points.takeIf { points -> points.editDate != null }
            ?.let { points -> Change(points.derived, 0, points.editDate!!) }
        val summary = it.summary.takeIf { summary -> summary.editDate != null }
            ?.let { summary -> Change(summary.derived, 1, summary.editDate!!) }
        val stats = it.stats.takeIf { stats -> stats.editDate != null }
            ?.let { stats -> Change(stats.derived, 2, stats.editDate!!) }
        val display = it.display.takeIf { display -> display.editDate != null }
            ?.let { display -> Change(display.derived, 4, display.editDate!!) }
        val sport = it.sport.takeIf { sport -> sport.editDate != null }
            ?.let { sport -> Change(sport.derived, 8, sport.editDate!!) }
        val lanviMex = it.lanviMex.takeIf { lanviMex -> lanviMex.editDate != null }
            ?.let { lanviMex -> Change(lanviMex.derived, 16, lanviMex.editDate!!) }

        // Changes are listed in ascending code order 0, 1, 2, 4, 8, 16, and undated parts are left
        // out.
        DigestChange.Update(it.id, listOfNotNull(points, summary, stats, display, sport, lanviMex))
    }

    return TalbeTraModel(deleteDigests + updateDigests)
}

/**
 * The note is computed before the data, but the data change (code 0) is listed first. Deletes come
 * before updates, as in the other builders.
 */
fun WaypointUpdates.toWaypointChangeSet(): TalbeTraModel<DigestChange> {
    val deleteDigests = deletes.map { DigestChange.Delete(it) }

    val updateDigests = updates.map {
        val note = if (it.note.editDate != null) {
            Change(it.note.derived, 1, it.note.editDate!!)
        } else {
            null
        }
        val data = if (it.data.editDate != null) {
            Change(it.data.derived, 0, it.data.editDate!!)
        } else {
            null
        }

        DigestChange.Update(it.id, listOfNotNull(data, note))
    }

    return TalbeTraModel(deleteDigests + updateDigests)
}

/**
 * Passes the internal contact items straight to the simple response factory, without the part-code
 * encoding the other kinds use.
 */
fun InternalContactItemStates.toInternalContactChangeSet(): DigestSimpleResponseModel {
    return DigestSimpleResponseModel.FACTORY.create(items)
}
