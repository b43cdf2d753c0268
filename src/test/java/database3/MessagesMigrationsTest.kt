/*
 * Builds a version 9 message table by hand in an in-memory SQLite database and writes one message
 * from each of two units with the same thread value. It then runs the migration from version 9 and
 * counts the messages joined to a thread of their own unit.
 */
package database3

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

/** The upgrade from version 9 to 10 moves each device's conversations into their own threads. */
@RunWith(RobolectricTestRunner::class)
class MessagesMigrationsTest {

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * name(null) gives an in-memory database, and the version 9 callbacks do nothing, so the test
     * alone sets the schema before migrating.
     */
    private fun database(): SupportSQLiteDatabase = FrameworkSQLiteOpenHelperFactory().create(
        SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication()).name(null)
            .callback(object : SupportSQLiteOpenHelper.Callback(9) {
                override fun onCreate(db: SupportSQLiteDatabase) {}
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build()
    ).writableDatabase

    @Test
    fun twoDevicesWritingToTheSameAddressEachKeepTheirOwnThread() {
        val db = database()
        // The message table as version 9 has it.
        db.execSQL("CREATE TABLE message (uuid TEXT NOT NULL PRIMARY KEY, deviceUnitId INTEGER NOT NULL, thread TEXT NOT NULL, category INTEGER NOT NULL, creationDate INTEGER NOT NULL, receivedDate INTEGER, appModificationDate INTEGER, deviceModificationDate INTEGER, status INTEGER NOT NULL, content TEXT, gpsFixType INTEGER, positionLat REAL, positionLon REAL, speed REAL, elevation REAL, course REAL, shouldNotify INTEGER NOT NULL)")
        // Both rows share the thread '5551234' but differ in deviceUnitId, which is 1 here and 2
        // below.
        db.execSQL("INSERT INTO message (uuid, deviceUnitId, thread, category, creationDate, status, content, shouldNotify) VALUES ('m1', 1, '5551234', 0, 0, 0, 'hi', 0)")
        db.execSQL("INSERT INTO message (uuid, deviceUnitId, thread, category, creationDate, status, content, shouldNotify) VALUES ('m2', 2, '5551234', 0, 0, 0, 'hello', 0)")

        // single throws unless exactly one migration starts at version 9.
        getMessagesMigrations().single { it.startVersion == 9 }.migrate(db)

        // Every message points at the thread of its own device.
        db.query("SELECT COUNT(*) FROM message JOIN thread ON message.threadUuid = thread.uuid AND message.deviceUnitId = thread.deviceUnitId").use {
            it.moveToFirst()
            // A count of 2 means both messages found a thread with their own deviceUnitId. A
            // single thread row holds one deviceUnitId, so if the two messages shared one thread,
            // only one of them would join.
            assertEquals(2, it.getInt(0))
        }
    }
}
