/*
 * Static provider functions, callable from Java through @JvmStatic, chain the database setup. A
 * context yields a CustomerDatabaseFactory, the factory yields a CustomerDaos, and the getters
 * pull single DAOs out of that holder.
 */
package app.device4

import android.content.Context

import com.garmin.account.database.AccessTokenDao
import com.garmin.account.database.RegisteredDeviceDao

class CustomerDatabaseProviders {
    companion object {
        @JvmStatic
        fun getAccessTokenDao(garminCustomerDatabase: CustomerDaos): AccessTokenDao =
            garminCustomerDatabase.accessTokenDao

        @JvmStatic
        fun createDatabaseFactory(context: Context): CustomerDatabaseFactory =
            CustomerDatabaseFactory(context)

        @JvmStatic
        fun getExploreWebSyncHistoryDao(garminCustomerDatabase: CustomerDaos): ExploreWebSyncHistoryDao =
            garminCustomerDatabase.exploreWebSyncHistoryDao

        /**
         * Each call builds a new database instance through the factory instead of reusing an
         * earlier one.
         */
        @JvmStatic
        fun createCustomerDaos(databaseFactory: CustomerDatabaseFactory): CustomerDaos =
            databaseFactory.createCustomerDaos()

        @JvmStatic
        fun getRegisteredDeviceDao(garminCustomerDatabase: CustomerDaos): RegisteredDeviceDao =
            garminCustomerDatabase.deviceDao
    }
}
