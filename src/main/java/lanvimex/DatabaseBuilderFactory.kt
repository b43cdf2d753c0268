/*
 * Abstracts creation of a Room database builder so callers can supply the database location.
 */
package lanvimex

import android.content.Context
import androidx.room.RoomDatabase

interface DatabaseBuilderFactory<T : RoomDatabase> {
    fun createBuilder(context: Context): RoomDatabase.Builder<T>
}
