package mapdownload.query

import mapdb.MapTypeDisplayNameEntity
import rs.g_2

interface MapTypeDisplayNameStore {
    suspend fun saveMapTypeDisplayNames(mapTypeDisplayNameEntities: List<MapTypeDisplayNameEntity>)

    suspend fun loadMapTypeDisplayNames(): List<MapTypeDisplayNameEntity>

    /**
     * Unlike saveMapTypeDisplayNames, this does not suspend, so it runs on the caller's thread.
     */
    fun replaceMapTypeDisplayNames(mapTypeDisplayNameEntities: List<MapTypeDisplayNameEntity>)

    fun getAll(): g_2<List<MapTypeDisplayNameEntity>>
}
