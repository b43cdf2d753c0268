/*
 * Stores and reads map visibility per collection through CollectionHideRoomDao, using
 * MapCollectionHide rows keyed by collection UUID. Single edits and refresh go straight to the
 * room DAO. clear builds one row per collection from LibraryDao inside a CollectionDatabase
 * transaction. Both reads use the room DAO's default LIBRARY_COLLECTION_UUID for the overview
 * query.
 */
package com.garmin.explore.library.database.dao

import com.garmin.explore.library.database.CollectionDatabase
import app.library.entity.LIBRARY_COLLECTION_UUID
import app.library.entity.LibraryDao
import app.library.entity.MapCollectionHide
import app.library.entity.MapCollectionVisibility
import app.library.entity.MapCollectionVisibilityStore
import java.util.UUID
import io.reactivex.Flowable

class MapCollectionHideDaoImpl(
    val collectionDb: CollectionDatabase,
    private val collectionDao: LibraryDao,
    private val roomDao: CollectionHideRoomDao
) : MapCollectionVisibilityStore {

    interface CollectionHideRoomDao {
        fun setVisibility(visibility: MapCollectionHide)

        fun updateVisibilities(visibilities: List<MapCollectionHide>)

        fun setHidden(uuid: UUID)

        fun enableAll()

        fun getMapCollectionVisibilityOverview(
            libraryCollectionUuid: UUID = LIBRARY_COLLECTION_UUID
        ): Flowable<List<MapCollectionVisibility>>

        suspend fun getMapCollectionVisibilityOverviewSuspend(
            libraryCollectionUuid: UUID = LIBRARY_COLLECTION_UUID
        ): List<MapCollectionVisibility>
    }

    override fun setVisibility(uuid: UUID, visible: Boolean) {
        if (visible) {
            roomDao.setHidden(uuid)
        } else {
            roomDao.setVisibility(MapCollectionHide(uuid))
        }
    }

    override fun refresh() {
        roomDao.enableAll()
    }

    /**
     * runInTransaction makes the collection read and the batch write one unit. Null entries are
     * dropped before mapping, and an empty library passes an empty list to updateVisibilities.
     */
    override fun clear() {
        collectionDb.runInTransaction {
            collectionDao.getAllCollections().filterNotNull().map {
                MapCollectionHide(uuid = it.uuid)
            }.let {
                roomDao.updateVisibilities(it)
            }
        }
    }

    /**
     * One-shot suspend read; observeVisibilities returns the same overview as a Flowable.
     */
    override suspend fun getVisibilities() =
        roomDao.getMapCollectionVisibilityOverviewSuspend()

    override fun observeVisibilities() =
        roomDao.getMapCollectionVisibilityOverview()
}
