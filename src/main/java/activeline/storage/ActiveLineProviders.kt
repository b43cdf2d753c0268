/*
 * Exposes static provider functions that wire the storage chain together. A context yields the
 * factory, the factory creates the database facade, and the facade supplies each DAO. Each
 * provideDatabase call builds a separate Room instance, so DAOs share a database only when given
 * the same facade.
 */
package activeline.storage

import android.content.Context
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.activeline.database.ActiveLineDbImpl

object ActiveLineProviders {

    @JvmStatic
    fun provideDatabaseFactory(
        context: Context
    ): ActiveLineDatabaseFactory {
        return ActiveLineDatabaseFactory(context)
    }

    @JvmStatic
    fun provideDatabase(
        databaseFactory: ActiveLineDatabaseFactory
    ): ActiveLineDatabaseFacade {
        return databaseFactory.createDatabase()
    }

    @JvmStatic
    fun provideDao(
        database: ActiveLineDatabaseFacade
    ): ActiveLineDao {
        return database.getDao()
    }

    @JvmStatic
    fun provideDbImpl(): ActiveLine.Factory {
        // The companion object itself serves as the ActiveLine factory and needs no database.
        return ActiveLineDbImpl.Companion
    }

    @JvmStatic
    fun provideDeviceUnitSettingsDao(
        database: ActiveLineDatabaseFacade
    ): DeviceUnitSettingsDao {
        return database.getDeviceUnitSettingsDao()
    }

    @JvmStatic
    fun provideTrackingPointDao(
        database: ActiveLineDatabaseFacade
    ): TrackingPointDao {
        return database.getTrackingPointDao()
    }
}
