/*
 * Holds the Room database privately and exposes three of its DAOs; clearAllTables deletes the rows
 * of every table in that database.
 */
package app.device4

import com.garmin.account.database.AccessTokenDao
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.account.database.RoomGarminCustomerDatabase

class CustomerDaos(
    private val roomDb: RoomGarminCustomerDatabase,
    val deviceDao: RegisteredDeviceDao,
    val accessTokenDao: AccessTokenDao,
    val exploreWebSyncHistoryDao: ExploreWebSyncHistoryDao,
) {
    fun clearAllTables() = roomDb.clearAllTables()
}
