/*
 * Declares the database's DAO surface: an abstract RoomDatabase whose abstract accessors each hand
 * out one DAO interface, with the bodies left to the concrete database class. Each returned
 * interface is nested in a wrapper or repository class, and wrappers such as ApplicationDaoImpl
 * and CollectionTransactionDaoImpl take the raw DAO as a constructor argument and expose it
 * through the library's own store and repository interfaces. Collection, device, hunt, waypoint,
 * line and hide data share this one database with the coordinate, symbol, cursor, sync-queue and
 * transaction-counter DAOs.
 */
package com.garmin.explore.library.database

import androidx.room.RoomDatabase
import com.garmin.explore.library.database.dao.ApplicationDaoImpl
import com.garmin.explore.library.database.dao.CollectionDaoImpl
import com.garmin.explore.library.database.dao.CollectionListDaoImpl
import com.garmin.explore.library.database.dao.CollectionRulesDaoImpl
import com.garmin.explore.library.database.dao.CollectionTransactionDaoImpl
import com.garmin.explore.library.database.dao.CollectionUpdateDaoImpl
import com.garmin.explore.library.database.dao.DeleteDaoImpl
import com.garmin.explore.library.database.dao.DeviceDaoImpl
import com.garmin.explore.library.database.dao.HuntCollectionDaoImpl
import com.garmin.explore.library.database.dao.LineUpdateDaoImpl
import com.garmin.explore.library.database.dao.MapCollectionHideDaoImpl
import com.garmin.explore.library.database.dao.WaypointUpdateDaoImpl
import app.coordinates.repo.CoordinateSystemRepository
import app.coordinates.repo.RoomCursorQuery
import app.coordinates.repo.RoomLineRepository
import app.coordinates.repo.RoomRawSymbolRepository
import app.coordinates.repo.RoomSyncQueue
import app.coordinates.repo.RoomTransactionCounter

abstract class RoomCollectionDatabase : RoomDatabase() {
    abstract fun applicationDao(): ApplicationDaoImpl.ApplicationRoomDao
    abstract fun collectionDao(): CollectionDaoImpl.CollectionRoomDao
    abstract fun collectionListDao(): CollectionListDaoImpl.CollectionListRoomDao
    abstract fun collectionRulesDao(): CollectionRulesDaoImpl.CollectionRulesRoomDao
    abstract fun transactionDao(): CollectionTransactionDaoImpl.TransactionRoomDao
    abstract fun collectionUpdateDao(): CollectionUpdateDaoImpl.CollectionUpdateRoomDao
    abstract fun deleteDao(): DeleteDaoImpl.DeleteRoomDao
    abstract fun deviceDao(): DeviceDaoImpl.DeviceRoomDao
    abstract fun huntCollectionDao(): HuntCollectionDaoImpl.HuntCollectionRoomDao
    /**
     * lineRepositoryDao through coordinateSystemDao return DAOs nested in the app.coordinates.repo
     * classes rather than in this library's dao package, so their queries live with those
     * repository classes.
     */
    abstract fun lineRepositoryDao(): RoomLineRepository.Dao
    abstract fun cursorQueryDao(): RoomCursorQuery.Dao
    abstract fun rawSymbolDao(): RoomRawSymbolRepository.Dao
    abstract fun syncQueueDao(): RoomSyncQueue.Dao
    abstract fun transactionCounterDao(): RoomTransactionCounter.Dao
    abstract fun coordinateSystemDao(): CoordinateSystemRepository.CoordinateSystemDao
    abstract fun waypointUpdateDao(): WaypointUpdateDaoImpl.WaypointUpdateRoomDao
    abstract fun mapCollectionHideDao(): MapCollectionHideDaoImpl.CollectionHideRoomDao
    abstract fun lineUpdateDao(): LineUpdateDaoImpl.LineUpdateRoomDao
}
