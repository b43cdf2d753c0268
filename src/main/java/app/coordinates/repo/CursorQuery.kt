/*
 * Declares seven queries that each hand back a raw Android Cursor, three of them selecting by a
 * UUID argument.
 */
package app.coordinates.repo

import android.database.Cursor
import java.util.UUID

interface CursorQuery {
    fun queryByUuid(uuid: UUID): Cursor
    fun queryAll(): Cursor
    fun queryAllSummaries(): Cursor
    fun queryAllRecent(): Cursor

    fun queryAllLinesSummary(): Cursor
    fun queryByUuidFiltered(uuid: UUID): Cursor
    fun queryByUuidSecondary(uuid: UUID): Cursor
}
