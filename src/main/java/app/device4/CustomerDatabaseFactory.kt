/*
 * Builds the Room customer database from a context and bundles it, with three DAOs taken from it,
 * into one CustomerDaos holder.
 */
package app.device4

import android.content.Context

import com.garmin.account.database.RoomGarminCustomerDatabase

import androidx.room.Room

class CustomerDatabaseFactory(private val context: Context) {
    fun createCustomerDaos(): CustomerDaos {
        val roomDb = buildDatabase()
        return CustomerDaos(
            roomDb = roomDb,
            deviceDao = roomDb.registeredDeviceDao(),
            accessTokenDao = roomDb.accessTokenDao(),
            exploreWebSyncHistoryDao = roomDb.customerInfoDao()
        )
    }

    fun buildDatabase(): RoomGarminCustomerDatabase {
        // Each call opens a new instance; when no migration path fits the stored version, the
        // schema is wiped and recreated rather than failing.
        return Room.databaseBuilder(
            context,
            RoomGarminCustomerDatabase::class.java,
            "garmin_customer.db"
        )
            .addCustomerDatabaseMigrations()
            .fallbackToDestructiveMigration()
            .build()
    }
}
