/*
 * Converts sync data between the local change-tracking types and the web sync models, in both
 * directions. Local `Changes` become per-component `SyncDigest`s, and digests come back as
 * `Changes`. The server's `SyncChanges` flag sets become `FlagGroups`, and the reverse direction
 * also exists. Per-entity part lists (`FlaggedEntries`) are built from and rebuilt into
 * `SyncModel`s. Throughout, a flag is a small integer (0, 1, 2, 4, 8, 16) tied to a fixed digest
 * field. A flag absent on one side turns up as an undated `DigestEntry` or a `false` boolean on
 * the other. Small helpers map components, line types and event data.
 */
package com.garmin.sync.library.web

import device.unit.UnitId
import app.common.data.remote.events.EventData
import app.common.data.sync.Changes
import app.common.data.sync.ContactsMap
import app.common.data.sync.FlagEntry
import app.common.data.sync.FlagGroups
import app.common.data.sync.FlaggedEntries
import app.common.data.sync.LineSet
import app.common.sync.parts.CollectionListChange
import app.common.sync.parts.ContactChange
import app.common.sync.parts.LineChange
import com.garmin.explore.devicedefs.smart.WaypointChange
import app.common.sync.web.model.ContactFlags
import app.common.sync.web.model.DigestEntry
import app.common.sync.web.model.FlagPair
import app.common.sync.web.model.FlagTriple
import app.common.sync.web.model.LineFlags
import app.sync.model.SyncChanges
import app.common.sync.web.model.SyncDigest
import app.common.sync.web.model.SyncModel
import app.common.sync.web.model.WaypointFlags
import app.common.sync.web.model.toComponent
import com.garmin.explore.account.network.SyncEvent
import com.garmin.explore.sync.WebChangesModel
import com.garmin.sync.SyncComponent
import com.garmin.sync.SyncLineType
import com.garmin.sync.parts.SyncCollectionPart
import java.util.UUID
import com.garmin.explore.sync.library.web.SyncCollection
import com.garmin.explore.sync.library.web.SyncCollectionList
import com.garmin.explore.sync.library.web.SyncInReachContact
import com.garmin.explore.sync.library.web.SyncLine
import com.garmin.explore.sync.library.web.SyncWaypoint

/**
 * Two web components, `COLLECTION` and `COLLECTION_ITEM`, both map to `SyncComponent.COLLECTION`,
 * and no branch yields `INTERNAL_CONTACTS`, so the mapping cannot be reversed one-to-one.
 */
fun fromWebComponent(model: WebChangesModel.Component) = when (model) {
    WebChangesModel.Component.WAYPOINT -> SyncComponent.WAYPOINT
    WebChangesModel.Component.COLLECTION -> SyncComponent.COLLECTION
    WebChangesModel.Component.ROUTE -> SyncComponent.ROUTE
    WebChangesModel.Component.TRACK -> SyncComponent.TRACK
    WebChangesModel.Component.COLLECTION_LIST -> SyncComponent.COLLECTION_LIST
    WebChangesModel.Component.COLLECTION_ITEM -> SyncComponent.COLLECTION
    WebChangesModel.Component.ACTIVITY -> SyncComponent.ACTIVITY
    WebChangesModel.Component.CONTACT -> SyncComponent.CONTACT
}

/**
 * Builds a `CollectionList` digest keyed by unit IDs, filling only flags 0 and 1. A missing flag
 * becomes an undated inactive entry, and flag numbers other than 0 and 1 are dropped. With
 * `associate`, a repeated key or flag number keeps the last occurrence.
 */
fun Changes<out Changes.UnitIdChange>.toWebWaypointsDigest(): SyncDigest.CollectionList {
    // Only `Removed` and `Updated` items are read; any other change subtype is silently skipped.
    val deletes = items.filterIsInstance<Changes.UnitIdChange.Removed>().map { it.key }
    val groupedUpdates = items.filterIsInstance<Changes.UnitIdChange.Updated>().associate {
        it.key to it.flags.associate { flag -> flag.flag to DigestEntry(flag.date, flag.active) }
    }
    return SyncDigest.CollectionList(
        groupedUpdates.map { (key, flags) ->
            FlagPair(
                key,
                flags[0] ?: DigestEntry(null, false),
                flags[1] ?: DigestEntry(null, false)
            )
        },
        deletes
    )
}

/**
 * Lines keeps its line type. InternalContacts maps to an empty InternalContacts changes model.
 */
fun SyncDigest.toEmptyChangesModel(): SyncChanges = when (this) {
    is SyncDigest.Waypoints -> SyncChanges.Waypoints(emptyList())
    is SyncDigest.Collections -> SyncChanges.Collections(emptyList())
    is SyncDigest.CollectionList -> SyncChanges.CollectionList(emptyList())
    is SyncDigest.Lines -> SyncChanges.Lines(emptyList(), type)
    is SyncDigest.Contacts -> SyncChanges.Contacts(emptyList())
    is SyncDigest.InternalContacts -> SyncChanges.InternalContacts(emptyMap())
}

/**
 * Flag numbers go positionally in the order 0, 4, 2, 1, the same order `toWebChanges` uses for
 * `ContactFlags`. For example, a group with flags {0, 2} yields `(key, true, false, true, false)`.
 * A repeated flag value collapses in the set, and unknown numbers are ignored.
 */
fun FlagGroups<UUID>.toContactChanges(): SyncChanges = SyncChanges.Contacts(
        groups.map { group ->
            val flags = group.flags.map { it.value }.toHashSet()
            ContactFlags(group.key, flags.contains(0), flags.contains(4),
                    flags.contains(2), flags.contains(1))
        }
)

/**
 * Each group becomes a `WaypointFlags` whose two booleans say whether flags 0 and 1 are present;
 * other flag numbers are ignored.
 */
fun FlagGroups<UUID>.toFlaggedWaypointChanges(): SyncChanges = SyncChanges.Waypoints(
    groups.map { group ->
        val flags = group.flags.map { it.value }.toHashSet()
        WaypointFlags(group.key, flags.contains(0), flags.contains(1))
    }
)

/**
 * Despite the track name, this produces a `CollectionList` changes model of `FlagPair`s keyed by
 * `UnitId`, using flags 0 and 1.
 */
fun FlagGroups<UnitId>.toTrackChanges(): SyncChanges = SyncChanges.CollectionList(
    groups.map { group ->
        val flags = group.flags.map { it.value }.toHashSet()
        FlagPair(group.key, flags.contains(0), flags.contains(1))
    }
)

/**
 * Maps each group to a `FlagTriple` from flags 0 and 1 only, mirroring the `COLLECTION` branch of
 * `toWebChanges`.
 */
fun FlagGroups<UUID>.toCollectionChanges(): SyncChanges = SyncChanges.Collections(
    groups.map { group ->
        val flags = group.flags.map { it.value }.toHashSet()
        FlagTriple(group.key, flags.contains(0), flags.contains(1))
    }
)

/**
 * The six booleans follow flag numbers 0, 1, 2, 4, 8, 16 in that order, and the line type is
 * attached to the whole model.
 */
fun FlagGroups<UUID>.toLineChanges(type: SyncLineType): SyncChanges = SyncChanges.Lines(
    groups.map { group ->
        val flags = group.flags.map { it.value }.toHashSet()
        // As in the digest built in toWebChanges, flag 16 is carried through here.
        LineFlags(group.key, flags.contains(0), flags.contains(1), flags.contains(2),
                flags.contains(4), flags.contains(8), flags.contains(16))
    },
    type
)

/**
 * Flattens each waypoint into an entry of its non-null parts. A waypoint with a null note yields a
 * one-element flag list, and `toWaypointSyncModel` cannot rebuild such an entry.
 */
fun SyncModel.Waypoints.toWaypointEntries(): FlaggedEntries<WaypointChange, UUID, Unit> = FlaggedEntries(
    items.map { waypoint ->
        FlagEntry(
            waypoint.entityId,
            Unit,
            listOfNotNull(waypoint.data, waypoint.note)
        )
    }
)

/**
 * Part order is items then metadata; the reverse conversion finds parts by type, so this order
 * does not matter there.
 */
fun SyncModel.Collections.toCollectionEntries(): FlaggedEntries<SyncCollectionPart, UUID, Unit> = FlaggedEntries(
    items.map { collection ->
        FlagEntry(
            collection.entityId,
            Unit,
            listOfNotNull(collection.collectionsPart, collection.metadataPart)
        )
    }
)

/**
 * The unit ID rides in the entry's second slot so that `toLineModel` can restore it; null parts
 * are left out of the list.
 */
fun SyncModel.Lines.toLineEntries(): FlaggedEntries<LineChange, UUID, UnitId> = FlaggedEntries(
    items.map { line ->
        FlagEntry(
            line.entityId,
            line.unitId,
            listOfNotNull(
                line.points,
                line.summary,
                line.stats,
                line.display,
                line.sport,
                line.lanviMex
            )
        )
    }
)

/**
 * Entries are keyed by unit ID and carry no extra value, matching `toCollectionListModel`.
 */
fun SyncModel.CollectionList.toCollectionListEntries(): FlaggedEntries<CollectionListChange, UnitId, Unit> = FlaggedEntries(
    items.map { collectionList ->
        FlagEntry(
            collectionList.entityId,
            Unit,
            listOfNotNull(collectionList.collectionsChange, collectionList.activeCollection)
        )
    }
)

/**
 * Null contact parts are omitted, which `toInReachContactModel` tolerates by turning a missing
 * part back into null.
 */
fun SyncModel.Contacts.toContactEntries(): FlaggedEntries<ContactChange, UUID, Unit> = FlaggedEntries(
    items.map { contact ->
        FlagEntry(
            contact.entityId,
            Unit,
            listOfNotNull(
                    contact.name,
                    contact.email,
                    contact.phone,
                    contact.inReach
            )
        )
    }
)

/**
 * Each field takes the first part of its type or null when absent, so a partial contact converts
 * without error. Extra parts of the same type are ignored.
 */
fun FlaggedEntries<out ContactChange, UUID, Unit>.toInReachContactModel() = SyncModel.Contacts(
        items.map {
            SyncInReachContact(
                    entityId = it.first,
                    name = it.flags.filterIsInstance<ContactChange.NameChange>().firstOrNull(),
                    phone = it.flags.filterIsInstance<ContactChange.PhoneChange>().firstOrNull(),
                    email = it.flags.filterIsInstance<ContactChange.EmailChange>().firstOrNull(),
                    inReach = it.flags.filterIsInstance<ContactChange.InReachChange>().firstOrNull()
            )
        }
)

/**
 * `first()` throws `NoSuchElementException` when an entry has no `Data` or no `Note` part, so
 * every entry here must carry both.
 */
fun FlaggedEntries<out WaypointChange, UUID, Unit>.toWaypointSyncModel() = SyncModel.Waypoints(
    items.map {
        SyncWaypoint(
            entityId = it.first,
            data = it.flags.filterIsInstance<WaypointChange.Data>().first(),
            note = it.flags.filterIsInstance<WaypointChange.Note>().first()
        )
    }
)

/**
 * Every one of the six line parts is fetched with `first()`, so an entry lacking any part type
 * makes the whole conversion throw. The line type is supplied by the caller, not read from the
 * entries.
 */
fun FlaggedEntries<out LineChange, UUID, UnitId>.toLineModel(type: SyncLineType) = SyncModel.Lines(
    items.map {
        SyncLine(
            entityId = it.first,
            unitId = it.second,
            points = it.flags.filterIsInstance<LineChange.Points>().first(),
            summary = it.flags.filterIsInstance<LineChange.Summary>().first(),
            stats = it.flags.filterIsInstance<LineChange.Stats>().first(),
            display = it.flags.filterIsInstance<LineChange.Display>().first(),
            sport = it.flags.filterIsInstance<LineChange.Sport>().first(),
            lanviMex = it.flags.filterIsInstance<LineChange.LanviMex>().first()
        )
    },
    type
)

/**
 * Both parts are required; an entry missing either `MetadataPart` or `Items` throws.
 */
fun FlaggedEntries<out SyncCollectionPart, UUID, Unit>.toCollectionSyncModel() = SyncModel.Collections(
    items.map {
        val metadataPart = it.flags.filterIsInstance<SyncCollectionPart.MetadataPart>().first()
        val collectionsPart = it.flags.filterIsInstance<SyncCollectionPart.Items>().first()
        SyncCollection(
            entityId = it.first,
            collectionsPart = collectionsPart,
            metadataPart = metadataPart
        )
    }
)

/**
 * Requires both a `Collections` and an `ActiveCollection` part per entry, or `first()` throws.
 */
fun FlaggedEntries<out CollectionListChange, UnitId, Unit>.toCollectionListModel() = SyncModel.CollectionList(
    items.map {
        SyncCollectionList(
            entityId = it.first,
            collectionsChange = it.flags.filterIsInstance<CollectionListChange.Collections>().first(),
            activeCollection = it.flags.filterIsInstance<CollectionListChange.ActiveCollection>().first()
        )
    }
)

/**
 * Treats a digest as empty when it has neither updates nor deletes. For internal contacts only the
 * contact map counts, so a digest holding just a token is still empty.
 */
fun SyncDigest.isEmptyDigest(): Boolean {
    return when(this) {
        is SyncDigest.Waypoints -> updates.isEmpty() && deletes.isEmpty()
        is SyncDigest.Collections -> updates.isEmpty() && deletes.isEmpty()
        is SyncDigest.CollectionList -> updates.isEmpty() && deletes.isEmpty()
        is SyncDigest.Lines -> updates.isEmpty() && deletes.isEmpty()
        is SyncDigest.Contacts -> updates.isEmpty() && deletes.isEmpty()
        is SyncDigest.InternalContacts -> contacts.isEmpty()
    }
}

/**
 * Groups updated entities into a map from key to a map of flag number to `DigestEntry`. The shape
 * chosen by `component` then picks fixed flag numbers, and each absent flag becomes
 * `DigestEntry(null, false)`. The decode functions below drop those undated entries again, so an
 * absent flag survives a round trip as absent.
 */
fun Changes<out Changes.EntityChange>.toWebChanges(component: SyncComponent): SyncDigest {
    val deletes = items.filterIsInstance<Changes.EntityChange.Removed>().map { it.key }
    val groupedUpdates = items.filterIsInstance<Changes.EntityChange.Updated>().associate {
        it.key to it.flags.associate { flag -> flag.flag to DigestEntry(flag.date, flag.active) }
    }
    // Route, track and activity share one layout
    val toSyncDigest = { type: SyncLineType ->
        SyncDigest.Lines(
            groupedUpdates.map { (key, flags) ->
                LineFlags(
                        key,
                        flags[0] ?: DigestEntry(null, false),
                        flags[1] ?: DigestEntry(null, false),
                        flags[2] ?: DigestEntry(null, false),
                        flags[4] ?: DigestEntry(null, false),
                        flags[8] ?: DigestEntry(null, false),
                        flags[16] ?: DigestEntry(null, false)
                )
            },
            deletes,
            type
        )
    }
    // Each non-internal branch passes the same `deletes` list. Only the internal-contacts branch
    // reads `Entry` items, and every other branch ignores them.
    return when (component) {
        // Example: an update with only flag 1, active at date d, gives `WaypointFlags(key,
        // DigestEntry(null, false), DigestEntry(d, true))`.
        SyncComponent.WAYPOINT -> SyncDigest.Waypoints(
            groupedUpdates.map { (key, flags) ->
                WaypointFlags(
                        key,
                        flags[0] ?: DigestEntry(null, false),
                        flags[1] ?: DigestEntry(null, false)
                )
            },
            deletes
        )
        // Only flags 0 and 1 are sent for collections; any other flag number on a collection
        // change is lost here.
        SyncComponent.COLLECTION -> SyncDigest.Collections(
            groupedUpdates.map { (key, flags) ->
                FlagTriple(
                        key,
                        flags[0] ?: DigestEntry(null, false),
                        flags[1] ?: DigestEntry(null, false)
                )
            },
            deletes
        )
        // Route, track and activity differ only in the line type stored on the digest.
        SyncComponent.ROUTE -> toSyncDigest(SyncLineType.ROUTE)
        SyncComponent.TRACK -> toSyncDigest(SyncLineType.TRACK)
        SyncComponent.ACTIVITY -> toSyncDigest(SyncLineType.ACTIVITY)
        // Collection lists are keyed by `UnitId`, not `UUID`, so callers must use
        // `toWebWaypointsDigest` for them; this branch always throws.
        SyncComponent.COLLECTION_LIST -> throw IllegalArgumentException("UUID is not the id of CollectionList")
        // Positions follow 0, 4, 2, 1, the same order `toContactChanges` uses.
        SyncComponent.CONTACT -> SyncDigest.Contacts(
            groupedUpdates.map { (key, flags) ->
                ContactFlags(
                        key,
                        flags[0] ?: DigestEntry(null, false),
                        flags[4] ?: DigestEntry(null, false),
                        flags[2] ?: DigestEntry(null, false),
                        flags[1] ?: DigestEntry(null, false)
                )
            },
            deletes
        )
        // Builds the digest from `Entry` items only, ignoring `deletes` and `groupedUpdates`. A
        // duplicate key keeps the last value, and a null token is replaced with an empty string.
        SyncComponent.INTERNAL_CONTACTS -> SyncDigest.InternalContacts(
            contacts = items.filterIsInstance<Changes.EntityChange.Entry>().associate { it.key to it.value },
            token = token ?: ""
        )
    }
}

// Digest entries without a date carry no flag
fun SyncDigest.Contacts.toContactDigestChanges(): Changes<Changes.EntityChange> = Changes(
    deletes.map { Changes.EntityChange.Removed(it) } + updates.map {
        // Each flag is kept only if its entry has a date, so `!!` never fails. An update whose
        // entries all lack dates still produces an `Updated` with an empty flag list.
        Changes.EntityChange.Updated(
                it.key,
            listOfNotNull(
                    it.flag0.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 0, entry.date!!) },
                    it.flag1.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 1, entry.date!!) },
                    it.flag2.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 2, entry.date!!) },
                    it.flag4.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 4, entry.date!!) },
            )
        )
    }
)

/**
 * Reverses the `WAYPOINT` branch of `toWebChanges`, restoring flag numbers 0 and 1 from their
 * fixed fields.
 */
fun SyncDigest.Waypoints.toWaypointDigestChanges(): Changes<Changes.EntityChange> = Changes(
    deletes.map { Changes.EntityChange.Removed(it) } + updates.map {
        Changes.EntityChange.Updated(
            it.key,
            listOfNotNull(
                it.flag0.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 0, entry.date!!) },
                it.flag1.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 1, entry.date!!) }
            )
        )
    }
)

/**
 * Reverses the `COLLECTION` branch; only flags 0 and 1 exist in this digest.
 */
fun SyncDigest.Collections.toCollectionDigestChanges(): Changes<Changes.EntityChange> = Changes(
        deletes.map { Changes.EntityChange.Removed(it) } + updates.map {
            Changes.EntityChange.Updated(
                it.key,
                listOfNotNull(
                    it.flag0.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 0, entry.date!!) },
                    it.flag1.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 1, entry.date!!) }
                )
            )
        }
)

/**
 * Deletes come first in the resulting list, followed by updates in digest order; the same holds
 * for every decode function here.
 */
fun SyncDigest.Lines.toLineDigestChanges(): Changes<Changes.EntityChange> = Changes(
        deletes.map { Changes.EntityChange.Removed(it) } + updates.map {
            // flag16 is read here, as toWebChanges sends it.
            val flags = listOfNotNull(
                    it.flag0.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 0, entry.date!!) },
                    it.flag1.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 1, entry.date!!) },
                    it.flag2.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 2, entry.date!!) },
                    it.flag4.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 4, entry.date!!) },
                    it.flag8.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 8, entry.date!!) },
                    it.flag16.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 16, entry.date!!) }
            )
            // Emitted even when `flags` is empty, so an entity listed in updates always appears as
            // updated.
            Changes.EntityChange.Updated(it.key, flags)
        }
)

/**
 * Produces unit-ID changes rather than entity changes, the reverse of `toWebWaypointsDigest`.
 */
fun SyncDigest.CollectionList.toCollectionListGroups(): Changes<Changes.UnitIdChange> = Changes(
    deletes.map { Changes.UnitIdChange.Removed(it) } + updates.map {
        Changes.UnitIdChange.Updated(
            it.key,
            listOfNotNull(
                it.flag0.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 0, entry.date!!) },
                it.flag1.takeIf { entry -> entry.date != null }?.let { entry -> Changes.Flag(entry.active, 1, entry.date!!) }
            )
        )
    }
)

/**
 * Turns each `true` boolean back into its flag number; for example, flag0 = false and flag1 = true
 * gives `[1]`. Duplicate keys keep the last item.
 */
fun SyncChanges.Waypoints.toWaypointFlags() = FlagGroups.fromMap(
    items.associate { waypointFlags ->
        waypointFlags.key to listOfNotNull(
            if(waypointFlags.flag0) 0 else null,
            if(waypointFlags.flag1) 1 else null
        )
    }
)

/**
 * Same scheme as the waypoints, with collections using only flags 0 and 1.
 */
fun SyncChanges.Collections.toCollectionFlags() = FlagGroups.fromMap(
    items.associate { trackFlags ->
        trackFlags.key to listOfNotNull(
            if(trackFlags.flag0) 0 else null,
            if(trackFlags.flag1) 1 else null
        )
    }
)

/**
 * Uses `fromUnitIdMap` because collection-list keys are unit IDs, not UUIDs.
 */
fun SyncChanges.CollectionList.toCollectionListFlags() = FlagGroups.fromUnitIdMap(
    items.associate { stringFlags ->
        stringFlags.key to listOfNotNull(
            if(stringFlags.flag0) 0 else null,
            if(stringFlags.flag1) 1 else null
        )
    }
)

/**
 * Reads the named fields in numeric order 0, 1, 2, 4, independent of the positional order used
 * when building `ContactFlags`.
 */
fun SyncChanges.Contacts.toContactFlags() = FlagGroups.fromMap(
    items.associate { contactFlags ->
        contactFlags.key to listOfNotNull(
            if(contactFlags.flag0) 0 else null,
            if(contactFlags.flag1) 1 else null,
            if(contactFlags.flag2) 2 else null,
            if(contactFlags.flag4) 4 else null,
        )
    }
)

/**
 * The six booleans map to flag numbers 0, 1, 2, 4, 8, 16, the same set `toLineChanges` reads.
 */
fun SyncChanges.Lines.toLineFlags() = FlagGroups.fromMap(
    items.associate { lineFlags ->
        lineFlags.key to listOfNotNull(
            if (lineFlags.flag0) 0 else null,
            if (lineFlags.flag1) 1 else null,
            if (lineFlags.flag2) 2 else null,
            if (lineFlags.flag4) 4 else null,
            if (lineFlags.flag8) 8 else null,
            if (lineFlags.flag16) 16 else null
        )
    }
)

/**
 * The contact map is handed to `ContactsMap.fromMap` as is.
 */
fun SyncChanges.InternalContacts.toInternalContacts() = ContactsMap.fromMap(contacts)

/**
 * Arguments are positional, so their order must match the `SyncEvent` constructor.
 */
fun EventData.toSyncEvent(): SyncEvent {
    return SyncEvent(title, description, isPublic, count, url, author, date)
}

/**
 * Selects the `LineSet` source that matches the line type; the `when` covers every `SyncLineType`,
 * so no default case is needed.
 */
fun getLineSource(
    lineSet: LineSet,
    type: SyncLineType
) = when (type) {
    SyncLineType.ACTIVITY -> lineSet.activity
    SyncLineType.ROUTE -> lineSet.route
    SyncLineType.TRACK -> lineSet.track
}

/**
 * Line models derive their component from their stored type via `toComponent`, while every other
 * model maps to a fixed component.
 */
fun toSyncComponent(model: SyncModel) = when (model) {
    is SyncModel.Waypoints -> SyncComponent.WAYPOINT
    is SyncModel.Collections -> SyncComponent.COLLECTION
    is SyncModel.CollectionList -> SyncComponent.COLLECTION_LIST
    is SyncModel.Lines -> model.type.toComponent()
    is SyncModel.Contacts -> SyncComponent.CONTACT
    is SyncModel.InternalContacts -> SyncComponent.INTERNAL_CONTACTS
}
