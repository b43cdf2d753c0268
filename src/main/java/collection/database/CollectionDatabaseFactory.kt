/*
 * Builds the Room-backed collection database and wraps it, with each of its DAOs, in a
 * CollectionDatabase. createDatabase calls createRoomDatabase, which opens the collection.db file
 * with the collection migrations. It falls back to dropping and recreating tables when no
 * migration path fits. It also registers a callback that inserts the root collection row whenever
 * the database is created or opened.
 */
package collection.database

import android.content.Context
import androidx.room.RoomDatabase
import com.garmin.explore.library.database.CollectionDatabase
import com.garmin.explore.library.database.RoomCollectionDatabase
import androidx.room.Room
import androidx.sqlite.db.SupportSQLiteDatabase
import collection.database.CollectionMigrations.addCollectionMigrations

class CollectionDatabaseFactory(val context: Context) {

    /**
     * Each call builds a new Room instance, and every DAO handed to CollectionDatabase comes from
     * that same instance.
     */
    fun createDatabase(): CollectionDatabase {
        val roomDb = createRoomDatabase()
        return CollectionDatabase(roomDb,
                                  roomDb.collectionDao(),
                                  roomDb.transactionDao(),
                                  roomDb.deleteDao(),
                                  roomDb.lineRepositoryDao(),
                                  roomDb.waypointUpdateDao(),
                                  roomDb.lineUpdateDao(),
                                  roomDb.collectionUpdateDao(),
                                  roomDb.transactionCounterDao(),
                                  roomDb.collectionListDao(),
                                  roomDb.collectionRulesDao(),
                                  roomDb.mapCollectionHideDao(),
                                  roomDb.rawSymbolDao(),
                                  roomDb.cursorQueryDao(),
                                  roomDb.deviceDao(),
                                  roomDb.applicationDao(),
                                  roomDb.coordinateSystemDao(),
                                  roomDb.syncQueueDao(),
                                  roomDb.huntCollectionDao())
    }

    fun createRoomDatabase(): RoomCollectionDatabase {
        // Registered migrations are tried first; only when no path covers the version change does
        // the destructive fallback drop the tables, losing stored data.
        return Room.databaseBuilder(context, RoomCollectionDatabase::class.java, "collection.db")
            .addCollectionMigrations()
            .fallbackToDestructiveMigration()
            .addCallback(createCallback()).build()
    }

    fun createCallback(): CollectionDatabaseCallback {
        return CollectionDatabaseCallback()
    }

    /**
     * Both hooks run the same statement; INSERT OR IGNORE leaves an existing row untouched, so
     * repeating it is harmless.
     */
    class CollectionDatabaseCallback : RoomDatabase.Callback() {
        // Makes sure the root collection row exists
        override fun onCreate(db: SupportSQLiteDatabase) {
            db.execSQL("INSERT OR IGNORE INTO collection (uuid, name, metadataEditDate, metadataTransactionId, metadataDerived) VALUES " +
                          "('ccb9bd66-31b5-4c00-b6a0-edf40853272c', '', 0, 0, 0) ")
        }

        // Makes sure the root collection row exists
        override fun onOpen(db: SupportSQLiteDatabase) {
            // onOpen runs on every open, so the row is put back even if it was deleted or the
            // tables were recreated since creation.
            db.execSQL("INSERT OR IGNORE INTO collection (uuid, name, metadataEditDate, metadataTransactionId, metadataDerived) VALUES " +
                          "('ccb9bd66-31b5-4c00-b6a0-edf40853272c', '', 0, 0, 0) ")
        }
    }
}
