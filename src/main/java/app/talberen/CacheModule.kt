/*
 * Supplies the cache database and its DAOs to Dagger: the Context yields a CacheDatabaseFactory,
 * the factory builds one CacheDaoProvider, and each DAO comes from that provider.
 */
package app.talberen

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
object CacheModule {
    /**
     * The singleton scope keeps one database per component, because buildCacheDaoProvider opens a
     * new one on every call.
     */
    @Provides
    @Singleton
    fun provideCacheDaoProvider(databaseFactory: CacheDatabaseFactory): CacheDaoProvider {
        return databaseFactory.buildCacheDaoProvider()
    }

    @Provides
    @Singleton
    fun provideCacheDatabaseFactory(context: Context): CacheDatabaseFactory {
        return CacheDatabaseFactory(context)
    }

    @Provides
    @Singleton
    fun provideCountryCodesDao(database: CacheDaoProvider): CountryCodesDao {
        return database.getCountryCodesDao()
    }

    @Provides
    @Singleton
    fun provideAssetRecordDao(database: CacheDaoProvider): AssetRecordDao {
        return database.getAssetRecordDao()
    }

    @Provides
    @Singleton
    fun provideTalbeRenDao(database: CacheDaoProvider): TalbeRenDao {
        return database.getTalbeRenDao()
    }
}
