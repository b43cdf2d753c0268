/*
 * Implements CursorQuery by forwarding each of its seven calls, with unchanged arguments, to an
 * injected Dao. Nothing is cached, checked or transformed, so each returned Cursor and any
 * exception come straight from the Dao.
 */
package app.coordinates.repo

import android.database.Cursor
import java.util.UUID

class RoomCursorQuery(
    private val roomDao: Dao,
) : CursorQuery {

    /**
     * Declares the same seven signatures as CursorQuery without extending it, so a matching Dao
     * does not itself have to be a CursorQuery.
     */
    interface Dao {
        fun queryByUuid(uuid: UUID): Cursor
        fun queryAll(): Cursor
        fun queryAllSummaries(): Cursor
        fun queryAllRecent(): Cursor

        fun queryAllLinesSummary(): Cursor
        fun queryByUuidFiltered(uuid: UUID): Cursor
        fun queryByUuidSecondary(uuid: UUID): Cursor
    }

    override fun queryByUuid(uuid: UUID): Cursor = roomDao.queryByUuid(uuid)
    override fun queryAll(): Cursor = roomDao.queryAll()
    override fun queryAllSummaries(): Cursor = roomDao.queryAllSummaries()
    override fun queryAllRecent(): Cursor = roomDao.queryAllRecent()

    override fun queryAllLinesSummary(): Cursor = roomDao.queryAllLinesSummary()
    override fun queryByUuidFiltered(uuid: UUID): Cursor = roomDao.queryByUuidFiltered(uuid)
    override fun queryByUuidSecondary(uuid: UUID): Cursor = roomDao.queryByUuidSecondary(uuid)
}
