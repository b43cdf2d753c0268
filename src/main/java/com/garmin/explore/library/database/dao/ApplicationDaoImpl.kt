/*
 * Keeps a single application row holding a UUID, creating it with a random UUID the first time one
 * is asked for, and exposes it as a CollectionIdSource. The outer class only forwards to
 * ApplicationRoomDao, whose default methods do the create-if-missing work on top of its abstract
 * get, insert and delete methods.
 */
package com.garmin.explore.library.database.dao

import java.util.UUID
import app.library.entity.ApplicationEntity
import app.library.entity.CollectionIdSource

class ApplicationDaoImpl(val roomDao: ApplicationRoomDao) : CollectionIdSource {
    override fun clear() {
        roomDao.clear()
    }

    override suspend fun loadUuid(): UUID {
        return roomDao.getApplicationUuidSuspended()
    }

    override fun currentUuid(): UUID {
        return roomDao.currentUuid()
    }

    interface ApplicationRoomDao : CollectionIdSource {
        override fun clear() {
            deleteApplication()
        }

        fun getApplication(): ApplicationEntity?

        suspend fun getApplicationSuspend(): ApplicationEntity?

        fun deleteApplication()

        fun insertApplication(app: ApplicationEntity)

        suspend fun insertApplicationSuspend(app: ApplicationEntity)

        /**
         * Each call draws a new random UUID, so after clear deletes the row the next currentUuid
         * or loadUuid hands out a different id than before.
         */
        private fun createApplication() = ApplicationEntity(1, UUID.randomUUID())

        //create the application if there isn't one
        override fun currentUuid(): UUID = getApplication()?.uuid ?: run {
            val app = createApplication()
            insertApplication(app)
            app.uuid
        }

        suspend fun getApplicationUuidSuspended(): UUID = getApplicationSuspend()?.uuid ?: run {
            val app = createApplication()
            insertApplicationSuspend(app)
            app.uuid
        }

    }
}
