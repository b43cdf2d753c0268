/*
 * Creates and stores new waypoints. saveWaypointAsync wraps insertWaypoint in a Single on the io
 * scheduler, so the insert runs only once subscribed and then emits the new waypoint's random
 * UUID. The insert reads the current transaction id and stamps both part histories with it and one
 * timestamp. It then writes the entity through the library DAO under that transaction.
 */
package app.waypoint

import display.assets.SymbolCodes
import com.garmin.explore.assets.Symbol
import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.sync.TransactionKey
import app.library.entity.LibraryDao
import app.library.entity.PartHistory
import app.library.entity.TransactionValueStore
import app.library.entity.WaypointEntity
import geo3.GeoPoint2dDegrees
import geomath.GeoCoordinateSystem
import measure.Distance
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ui.stringformat.DateFormatter
import java.util.Date
import java.util.UUID

class WaypointRepository constructor(
        private val collectionDao: LibraryDao,
        private val transactionDao: TransactionValueStore,
        private val dateFormatter: DateFormatter) {

    /**
     * Nothing is written until subscription, and an exception thrown during the insert reaches the
     * subscriber as an error.
     */
    fun saveWaypointAsync(location: GeoPoint2dDegrees, elevation: Distance?, name: String = ""): Single<UUID> =
            Single.fromCallable({ insertWaypoint(location, name, elevation) }).subscribeOn(Schedulers.io())

    private fun insertWaypoint(location: GeoPoint2dDegrees, name: String, elevation: Distance?): UUID {
        val id = UUID.randomUUID()
        // GCJ02 stays GCJ02, and every other coordinate system is stored as WGS84.
        val system = when (location.coordinateSystem) {
            GeoCoordinateSystem.GCJ02 -> DbCoordinateSystem.GCJ02
            else -> DbCoordinateSystem.WGS84
        }
        val date = Date()
        // The stored transaction value is narrowed to Int here and widened back to Long for the
        // DAO call below.
        val transactionId = transactionDao.getValue(TransactionKey.CURRENT).toInt()
        val partHistory = PartHistory(date, transactionId, false)
        // A blank or empty name is replaced by the formatter's formatDateWithYear text. The symbol
        // is the default one, the note text starts as null, and a missing elevation stays null.
        val waypoint = WaypointEntity(
                uuid = id,
                dataPart = WaypointEntity.DataPart(
                        creationDate = date,
                        elevationMeters = elevation?.let { Distance.toMeters(it.rawValue()) * 1.0 },
                        latitude = location.latitudeDegrees,
                        longitude = location.longitudeDegrees,
                        coordinateSystem = system,
                        name = name.takeUnless { it.isBlank() } ?: dateFormatter.formatDateWithYear(),
                        rawSymbol = SymbolCodes.toCode(Symbol.getDefault())
                ),
                dataPartHistory = partHistory,
                notePartHistory = partHistory,
                noteText = null
        )

        // The new waypoint is written as a one-element list under the transaction id read above.
        collectionDao.updateCollectionsTransaction(listOf(waypoint), transactionId.toLong())
        return id
    }
}
