/*
 * Gives callers the collection database, the factory that builds it, and its DAOs through static
 * companion functions. The expected order is: create a factory from a Context, build the database
 * from that factory, then pass the database to the getters. Each getter only returns one property
 * of the database it is given, typed as one of the app.library.entity interfaces. The class keeps
 * no state of its own.
 */
package collection.database

import android.content.Context
import app.coordinates.repo.CursorQuery
import app.library.entity.CoordinateSystemChecker
import app.library.entity.CollectionDao
import app.library.entity.CollectionEditor
import app.library.entity.CollectionIdSource
import app.library.entity.CollectionRepository
import app.library.entity.CollectionRuleStore
import app.library.entity.DeleteDao
import app.library.entity.DeviceDao
import app.library.entity.LibraryDao
import app.library.entity.LineDao
import app.library.entity.MapCollectionVisibilityStore
import app.library.entity.MarkUpdatedDao
import app.library.entity.RecentRenbeDexDao
import app.library.entity.SyncEventDao
import app.library.entity.TransactionValueStore
import app.library.entity.WaypointUpdater
import com.garmin.explore.library.database.CollectionDatabase

/**
 * Central place for the collection database, its factory
 * and its DAOs.
 */
abstract class CollectionDatabaseAccessors {
    companion object {
        @JvmStatic
        fun createDatabaseFactory(
            context: Context,
        ): CollectionDatabaseFactory {
            // A new factory is built on each call and nothing here caches it. Callers that want a
            // single database should keep the factory, or the database it makes, and reuse it.
            return CollectionDatabaseFactory(context)
        }

        /**
         * Returns collectionDatabase.applicationDao as a CollectionIdSource. Here and in the
         * getters below, the property read and the return type decide which DAO comes back, so
         * match on those rather than on the function name.
         */
        @JvmStatic
        fun getTagDao(collectionDatabase: CollectionDatabase): CollectionIdSource =
            collectionDatabase.applicationDao
        @JvmStatic
        fun getRuleDao(collectionDatabase: CollectionDatabase): CursorQuery =
            collectionDatabase.contentProviderDao
        @JvmStatic
        fun getCollectionDao(collectionDatabase: CollectionDatabase): LibraryDao =
            collectionDatabase.collectionDao
        @JvmStatic
        fun getPointDao(collectionDatabase: CollectionDatabase): CollectionDao =
            collectionDatabase.collectionListDao
        @JvmStatic
        fun getDeviceDao(collectionDatabase: CollectionDatabase): CollectionRuleStore =
            collectionDatabase.collectionRulesDao
        @JvmStatic
        fun getHuntDao(collectionDatabase: CollectionDatabase): TransactionValueStore =
            collectionDatabase.collectionTransactionDao
        /**
         * This getter reads collectionUpdateDao. The collectionTransactionDao property is reached
         * through getHuntDao just above.
         */
        @JvmStatic
        fun getTransactionDao(collectionDatabase: CollectionDatabase): CollectionRepository =
            collectionDatabase.collectionUpdateDao
        @JvmStatic
        fun getLineDao(collectionDatabase: CollectionDatabase): DeleteDao =
            collectionDatabase.deleteDao
        @JvmStatic
        fun getSyncDao(collectionDatabase: CollectionDatabase): DeviceDao =
            collectionDatabase.deviceDao
        @JvmStatic
        fun getRuleLocationDao(collectionDatabase: CollectionDatabase): LineDao =
            collectionDatabase.lineDao
        @JvmStatic
        fun getItemDao(collectionDatabase: CollectionDatabase): CollectionEditor =
            collectionDatabase.lineUpdateDao
        @JvmStatic
        fun getDateRangeDao(collectionDatabase: CollectionDatabase): MapCollectionVisibilityStore =
            collectionDatabase.mapCollectionHideDao
        @JvmStatic
        fun getAssetDao(collectionDatabase: CollectionDatabase): RecentRenbeDexDao =
            collectionDatabase.recentRenbeDexDao
        @JvmStatic
        fun getMetadataDao(collectionDatabase: CollectionDatabase): SyncEventDao =
            collectionDatabase.syncEventDao
        @JvmStatic
        fun getSyncStateDao(collectionDatabase: CollectionDatabase): MarkUpdatedDao =
            collectionDatabase.transactionIdUpdateDao
        @JvmStatic
        fun getHistoryDao(collectionDatabase: CollectionDatabase): CoordinateSystemChecker =
            collectionDatabase.userDataCoordinateSystemDao
        @JvmStatic
        fun getDeviceHistoryDao(collectionDatabase: CollectionDatabase): WaypointUpdater =
            collectionDatabase.waypointUpdateDao

        /**
         * Creates the database from the given factory.
         */
        @JvmStatic
        fun createDatabase(
            databaseFactory: CollectionDatabaseFactory,
        ): CollectionDatabase {
            // Delegates to the factory. How the database is opened, and whether an existing
            // instance is reused, is decided by CollectionDatabaseFactory, not here.
            return databaseFactory.createDatabase()
        }
    }
}
