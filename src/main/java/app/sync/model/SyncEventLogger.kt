/*
 * Writes debug log lines that trace one sync exchange: the stored sync events, the digest
 * requested and sent, what the server wants, what the app wants from the server, the changed
 * components and the start marker. Each digest method checks the argument against four kinds
 * (waypoint, collection, collection list, line) and labels its lines with that kind. Any other
 * subtype falls to an empty else branch and logs nothing. The class keeps no state beyond the
 * logger and prefix, so its methods can be called in any order and any number of times.
 */
package app.sync.model

import app.library.entity.SyncEventEntity
import com.garmin.sync.SyncComponent
import logging.Logger2

/**
 * syncLogPrefix fills the first {} of every message, so lines from different sync loggers sharing
 * one Logger2 can be told apart.
 */
class SyncEventLogger(
    private val syncLogger: Logger2,
    private val syncLogPrefix: String
    ) {

    /**
     * Writes one line per entity, with the entity as the second placeholder argument; an empty
     * list writes nothing.
     */
    fun logEvents(syncEventEntities: List<SyncEventEntity>) {
        syncEventEntities.forEach {
            syncLogger.logDebug("{}: Logging sync event: {}", syncLogPrefix, it)
        }
    }

    /**
     * Logs deletes first and updates second, in two separate when blocks, so all delete lines of a
     * digest come before its update lines.
     */
    fun logRequestDigest(syncDigest: SyncUpdates) {
        // Deletes are grouped four to a line: for example, 10 deletes chunk into lists of 4, 4 and
        // 2, giving three lines, while an empty deletes list gives none.
        when (syncDigest) {
            is SyncUpdates.WaypointUpdates -> syncDigest.deletes.chunked(4).forEach {
                syncLogger.logDebug("{}: Request {} digest deletes: {}",
                    syncLogPrefix,
                    "waypoint",
                    it)
            }
            is SyncUpdates.CollectionUpdates -> syncDigest.deletes.chunked(4).forEach {
                syncLogger.logDebug("{}: Request {} digest deletes: {}",
                    syncLogPrefix,
                    "collection",
                    it)
            }
            is SyncUpdates.CollectionListUpdates -> syncDigest.deletes.chunked(4).forEach {
                syncLogger.logDebug("{}: Request {} digest deletes: {}",
                    syncLogPrefix,
                    "collection list",
                    it)
            }
            is SyncUpdates.LineUpdates -> syncDigest.deletes.chunked(4).forEach {
                syncLogger.logDebug("{}: Request {} digest deletes: {}",
                    syncLogPrefix,
                    "line",
                    it)
            }
            else -> {}
        }

        // Updates get one line each, with a zero-based index over the total count, so three
        // updates appear as 0/3, 1/3 and 2/3; the count is re-read on every iteration.
        when (syncDigest) {
            is SyncUpdates.WaypointUpdates -> syncDigest.updates.forEachIndexed { index, it ->
                syncLogger.logDebug("{}: Request {} digest update({}/{}): {}",
                    syncLogPrefix,
                    "waypoint",
                    index,
                    syncDigest.updates.count(),
                    it)
            }
            is SyncUpdates.CollectionUpdates -> syncDigest.updates.forEachIndexed { index, it ->
                syncLogger.logDebug("{}: Request {} digest update({}/{}): {}",
                    syncLogPrefix,
                    "collection",
                    index,
                    syncDigest.updates.count(),
                    it)
            }
            is SyncUpdates.CollectionListUpdates -> syncDigest.updates.forEachIndexed { index, it ->
                syncLogger.logDebug("{}: Request {} digest update({}/{}): {}",
                    syncLogPrefix,
                    "collection list",
                    index,
                    syncDigest.updates.count(),
                    it)
            }
            is SyncUpdates.LineUpdates -> syncDigest.updates.forEachIndexed { index, it ->
                syncLogger.logDebug("{}: Request {} digest update({}/{}): {}",
                    syncLogPrefix,
                    "line",
                    index,
                    syncDigest.updates.count(),
                    it)
            }
            else -> {}
        }
    }

    /**
     * Follows the same layout as logRequestDigest (deletes in groups of four, then indexed
     * updates), but with "Send app" in the message text so outgoing digests can be told apart from
     * requested ones.
     */
    fun logSentDigest(digest: SyncUpdates) {
        when (digest) {
            is SyncUpdates.WaypointUpdates -> digest.deletes.chunked(4).forEach {
                syncLogger.logDebug("{}: Send app {} digest deletes: {}",
                    syncLogPrefix,
                    "waypoint",
                    it)
            }
            is SyncUpdates.CollectionUpdates -> digest.deletes.chunked(4).forEach {
                syncLogger.logDebug("{}: Send app {} digest deletes: {}",
                    syncLogPrefix,
                    "collection",
                    it)
            }
            is SyncUpdates.CollectionListUpdates -> digest.deletes.chunked(4).forEach {
                syncLogger.logDebug("{}: Send app {} digest deletes: {}",
                    syncLogPrefix,
                    "collection list",
                    it)
            }
            is SyncUpdates.LineUpdates -> digest.deletes.chunked(4).forEach {
                syncLogger.logDebug("{}: Send app {} digest deletes: {}",
                    syncLogPrefix,
                    "line",
                    it)
            }
            else -> {}
        }

        // Same zero-based index and total as in the request digest, for example 0/2 and 1/2 for
        // two updates.
        when (digest) {
            is SyncUpdates.WaypointUpdates ->
                digest.updates.forEachIndexed { index, it ->
                    syncLogger.logDebug("{}: Send app {} digest update({}/{}): {}",
                        syncLogPrefix,
                        "waypoint",
                        index,
                        digest.updates.count(),
                        it)
                }
            is SyncUpdates.CollectionUpdates ->
                digest.updates.forEachIndexed { index, it ->
                    syncLogger.logDebug("{}: Send app {} digest update({}/{}): {}",
                        syncLogPrefix,
                        "collection",
                        index,
                        digest.updates.count(),
                        it)
                }
            is SyncUpdates.CollectionListUpdates ->
                digest.updates.forEachIndexed { index, it ->
                    syncLogger.logDebug("{}: Send app {} digest update({}/{}): {}",
                        syncLogPrefix,
                        "collection list",
                        index,
                        digest.updates.count(),
                        it)
                }
            is SyncUpdates.LineUpdates ->
                digest.updates.forEachIndexed { index, it ->
                    syncLogger.logDebug("{}: Send app {} digest update({}/{}): {}",
                        syncLogPrefix,
                        "line",
                        index,
                        digest.updates.count(),
                        it)
                }
            else -> {}
        }
    }

    /**
     * Logs only the changes list, with no deletes section, one indexed line per change.
     */
    fun logServerWants(syncDataList: SyncChanges) {
        when (syncDataList) {
            is SyncChanges.WaypointChanges ->
                syncDataList.changes.forEachIndexed { index, it ->
                    syncLogger.logDebug("{}: Server wants {} ({}/{}): {}",
                        syncLogPrefix,
                        "waypoint",
                        index,
                        syncDataList.changes.count(),
                        it)
                }
            is SyncChanges.CollectionChanges ->
                syncDataList.changes.forEachIndexed { index, it ->
                    syncLogger.logDebug("{}: Server wants {} ({}/{}): {}",
                        syncLogPrefix,
                        "collection",
                        index,
                        syncDataList.changes.count(),
                        it)
                }
            is SyncChanges.CollectionListChanges ->
                syncDataList.changes.forEachIndexed { index, it ->
                    syncLogger.logDebug("{}: Server wants {} ({}/{}): {}",
                        syncLogPrefix,
                        "collection list",
                        index,
                        syncDataList.changes.count(),
                        it)
                }
            is SyncChanges.LineChanges ->
                syncDataList.changes.forEachIndexed { index, it ->
                    syncLogger.logDebug("{}: Server wants {} ({}/{}): {}",
                        syncLogPrefix,
                        syncDataList.lineType,
                        index,
                        syncDataList.changes.count(),
                        it)
                }
            else -> {}
        }
    }

    /**
     * Logs each item the app asks the server for, one indexed line per item, labelled by kind as
     * in the digest methods.
     */
    fun logDigestResponse(syncDigestResponse: SyncItemStates) {
        when (syncDigestResponse) {
            is SyncItemStates.WaypointItemStates ->
                syncDigestResponse.items.forEachIndexed { index, it ->
                    syncLogger.logDebug("{}: Want {} from server ({}/{}): {}",
                        syncLogPrefix,
                        "waypoint",
                        index,
                        syncDigestResponse.items.count(),
                        it)
                }
            is SyncItemStates.CollectionItemStates ->
                syncDigestResponse.items.forEachIndexed { index, it ->
                    syncLogger.logDebug("{}: Want {} from server ({}/{}): {}",
                        syncLogPrefix,
                        "collection",
                        index,
                        syncDigestResponse.items.count(),
                        it)
                }
            is SyncItemStates.CollectionListItemStates ->
                syncDigestResponse.items.forEachIndexed { index, it ->
                    syncLogger.logDebug("{}: Want {} from server ({}/{}): {}",
                        syncLogPrefix,
                        "collection list",
                        index,
                        syncDigestResponse.items.count(),
                        it)
                }
            is SyncItemStates.LineItemStates ->
                syncDigestResponse.items.forEachIndexed { index, it ->
                    syncLogger.logDebug("{}: Want {} from server ({}/{}): {}",
                        syncLogPrefix,
                        "line",
                        index,
                        syncDigestResponse.items.count(),
                        it)
                }
            else -> {}
        }
    }

    /**
     * Logs the whole set in a single line, however many components it holds.
     */
    fun logChanges(changed: Set<SyncComponent>) {
        syncLogger.logDebug("{}: Changes: {}", syncLogPrefix, changed)
    }

    fun logStart() {
        syncLogger.logDebug("{}: Start", syncLogPrefix)
    }

}
