package com.garmin.explore.library.database.dao

import app.library.entity.CollectionEntity
import collection.database.CollectionDatabaseFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics
import java.util.UUID

/** The library's collections, in the collection database as the app builds it. */
@RunWith(RobolectricTestRunner::class)
class CollectionDaoTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aNewCollectionInsertedIsStored() {
        val library = CollectionDatabaseFactory(RuntimeEnvironment.getApplication()).createDatabase().collectionDao
        val uuid = UUID.randomUUID()
        // Room takes no queries on the main thread.
        val stored = runBlocking(Dispatchers.IO) {
            library.insertCollection(CollectionEntity(uuid, "Hut trip"))
            library.getCollectionsForUuids(listOf(uuid))
        }
        assertEquals(listOf("Hut trip"), stored.map { it?.name })
    }
}
