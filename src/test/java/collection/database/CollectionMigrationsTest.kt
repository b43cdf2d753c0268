/*
 * Opens a bare in-memory SQLite database at version 10 and creates by hand only the tables and
 * columns that MIGRATION_10_11 reads and writes. It then runs that migration, read by reflection
 * from CollectionMigrations, and checks the tag row made for a point. The helper's callbacks do
 * nothing, so the schema is exactly what the test creates.
 */
package collection.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics

/** The upgrade from version 10 to 11 puts every point and line into the default collection. */
@RunWith(RobolectricTestRunner::class)
class CollectionMigrationsTest {

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * name(null) makes the helper open an in-memory database, so each call gives a fresh, empty
     * one.
     */
    private fun database(): SupportSQLiteDatabase = FrameworkSQLiteOpenHelperFactory().create(
        SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication()).name(null)
            .callback(object : SupportSQLiteOpenHelper.Callback(10) {
                // Empty on purpose: version 10 is declared only so the helper opens the database,
                // and the test builds the tables itself.
                override fun onCreate(db: SupportSQLiteDatabase) {}
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build()
    ).writableDatabase

    @Test
    fun aTaggedPointKeepsTheTransactionIdAndIsNotDerived() {
        val db = database()
        // The tables as version 10 has them, in the columns the migration reads and writes.
        db.execSQL("CREATE TABLE collection (uuid TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL, metadataEditDate INTEGER NOT NULL, metadataTransactionId INTEGER NOT NULL, metadataDerived INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE tag (collection TEXT NOT NULL, taggedItem TEXT NOT NULL, isRemovedFromCollection INTEGER NOT NULL, objectType INTEGER NOT NULL, partEditDate INTEGER NOT NULL, partDerived INTEGER NOT NULL, partTransactionId INTEGER NOT NULL, PRIMARY KEY(collection, taggedItem))")
        db.execSQL("CREATE TABLE point (uuid TEXT NOT NULL PRIMARY KEY)")
        db.execSQL("CREATE TABLE line (uuid TEXT NOT NULL PRIMARY KEY, lineType INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE collection_transaction (`key` INTEGER NOT NULL PRIMARY KEY, value INTEGER NOT NULL)")
        // Transaction id 7 under key 0; the new tag row should carry this 7 as its
        // partTransactionId.
        db.execSQL("INSERT INTO collection_transaction VALUES (0, 7)")
        // One point and no tag for it, so any tag row found afterwards was made by the migration.
        db.execSQL("INSERT INTO point VALUES ('point-1')")

        // isAccessible lets the test read the field whatever its visibility.
        val migration = CollectionMigrations::class.java.getDeclaredField("MIGRATION_10_11")
            .apply { isAccessible = true }.get(CollectionMigrations) as Migration
        migration.migrate(db)

        // Expects partDerived 0 and partTransactionId 7, the value taken from
        // collection_transaction; use closes the cursor.
        db.query("SELECT partDerived, partTransactionId FROM tag WHERE taggedItem = 'point-1'").use {
            it.moveToFirst()
            assertEquals(0, it.getInt(0))
            assertEquals(7, it.getInt(1))
        }
    }
}
