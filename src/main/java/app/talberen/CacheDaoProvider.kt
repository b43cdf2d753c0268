/*
 * Wraps the Room cache database and hands out this package's DAO interfaces, each an
 * implementation built around the matching Room DAO.
 */
package app.talberen

import com.garmin.explore.cache.database.CountryCodesDaoImpl
import com.garmin.explore.cache.database.LinePointDerivedDataDaoImpl
import com.garmin.explore.cache.database.TalbeRenDaoImpl
import com.garmin.explore.cache.database.RoomCacheDatabase

class CacheDaoProvider internal constructor(private val roomDb: RoomCacheDatabase) {
    /**
     * Each getter call builds a new wrapper; CacheModule scopes the results so each one is built
     * once per component.
     */
    fun getCountryCodesDao(): CountryCodesDao {
        return CountryCodesDaoImpl(roomDb.countryCodesDao())
    }

    fun getAssetRecordDao(): AssetRecordDao {
        return LinePointDerivedDataDaoImpl(roomDb.linePointDerivedDataDao())
    }

    fun getTalbeRenDao(): TalbeRenDao {
        return TalbeRenDaoImpl(roomDb.talbeRenDao())
    }
}
