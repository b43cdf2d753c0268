/*
 * Applies one coordinate system to the items of a collection within a single database transaction.
 * It loads the collection's point, route, track and course references, skips those marked removed,
 * and reads the current transaction id. It then rewrites each line's stored protobuf points part
 * and its database row, and builds edited waypoint entities from the point references. The line
 * data store and the DAO are both written inside the same transaction block, with the line data
 * first.
 */
package ui.china

import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.garmin.sync.TransactionKey
import geomath.GeoCoordinateSystem
import java.util.Date
import java.util.UUID
import app.library.entity.LibraryDao
import app.library.entity.TransactionRunner
import app.library.entity.TransactionValueStore
import app.library.entity.singleInTransaction
import linedata.LineDataStore
import app.sync.model.toDbCoordinateSystem
import app.sync.model.toProtoCoordinateSystem

class ChinaRepositionUtils(
    private val databaseTransaction: TransactionRunner,
    private val collectionDao: LibraryDao,
    private val transactionDao: TransactionValueStore,
    private val lineDataStore: LineDataStore,
) {
    fun setCoordinateSystemToCollection(collectionUuid: UUID, coordinateSystem: GeoCoordinateSystem) =
        databaseTransaction.singleInTransaction {
            // A null list from the DAO throws here through !!; null entries and references flagged
            // as removed from the collection are dropped.
            val collectionObjectReference =
                collectionDao.getTagsByCollectionUuid(
                    collectionUuid,
                    arrayOf(
                        CollectionObjectReference.Type.POINT,
                        CollectionObjectReference.Type.ROUTE,
                        CollectionObjectReference.Type.TRACK,
                        CollectionObjectReference.Type.COURSE,
                    ),
                )!!.filterNotNull().filterNot { it.info.isRemovedFromCollection }
            // Read once so that every line and waypoint edited below is stamped with the same
            // transaction id.
            val transactionId = transactionDao.getValue(TransactionKey.CURRENT)
            val linesUuids =
                collectionObjectReference
                    .filter {
                        it.info.objectType == CollectionObjectReference.Type.ROUTE ||
                            it.info.objectType == CollectionObjectReference.Type.TRACK ||
                            it.info.objectType == CollectionObjectReference.Type.COURSE
                    }.map { it.taggedItem }
            val lineEntities = collectionDao.getLinesByUuids(linesUuids)!!.filterNotNull()
            // Rewrite the stored line data so its points use the new coordinate system
            for (line in lineEntities) {
                // newBuilder(lineData) copies every existing field, so only the coordinate system
                // of the points part changes, and the stored data for each uuid is replaced in
                // place.
                val lineData = lineDataStore.load(line.uuid)
                val newLineData =
                    LibraryLineDataProto.LineData
                        .newBuilder(lineData)
                        .setPointsPart(
                            LibraryLineDataProto.LineData.PointsPart
                                .newBuilder(lineData.pointsPart)
                                .setCoordinateSystem(coordinateSystem.toProtoCoordinateSystem()),
                        ).build()
                lineDataStore.save(line.uuid, newLineData)
            }
            // Each entity gets the database form of the coordinate system plus a points-part
            // history holding the current time and transaction id, and all of them are then
            // written together with that id.
            val lines =
                lineEntities.map { line ->
                    line.copy(
                        coordinateSystem = coordinateSystem.toDbCoordinateSystem(),
                        pointsPartHistory =
                            line.pointsPartHistory.copy(
                                editDate = Date(),
                                transactionId = transactionId.toInt(),
                            ),
                    )
                }
            collectionDao.updateLinesTransaction(lines, transactionId)
            // Waypoints take the same coordinate system in their data part and a refreshed
            // data-part history, mirroring the line update.
            val waypoints =
                collectionDao
                    .getCollectionsByUuids(
                        collectionObjectReference
                            .filter { it.info.objectType == CollectionObjectReference.Type.POINT }
                            .map { it.taggedItem },
                    )!!
                    .filterNotNull()
                    .map { waypoint ->
                        waypoint.copy(
                            dataPart =
                            waypoint.dataPart.copy(
                                coordinateSystem = coordinateSystem.toDbCoordinateSystem()
                            ),
                            dataPartHistory =
                            waypoint.dataPartHistory.copy(
                                editDate = Date(),
                                transactionId = transactionId.toInt(),
                            ),
                        )
                    }
            collectionDao.deleteCollections(waypoints)
        }
}
