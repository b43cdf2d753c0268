/*
 * Storage contract for map type display name entities, with suspend save and load, a
 * non-suspending replace and a Flowable of all entries.
 */
package mapdownload.query

import mapdb.MapTypeDisplayNameEntity
import io.reactivex.Flowable

interface MapTypeDisplayNameStore {
    suspend fun saveMapTypeDisplayNames(mapTypeDisplayNameEntities: List<MapTypeDisplayNameEntity>)

    suspend fun loadMapTypeDisplayNames(): List<MapTypeDisplayNameEntity>

    fun replaceMapTypeDisplayNames(mapTypeDisplayNameEntities: List<MapTypeDisplayNameEntity>)

    fun getAll(): Flowable<List<MapTypeDisplayNameEntity>>
}
