/*
 * Builds the Room database file active_line.db from the given context and wraps it in the facade.
 */
package activeline.storage

import android.content.Context
import androidx.room.Room
import com.garmin.explore.activeline.database.RoomActiveLineDatabase

class ActiveLineDatabaseFactory internal constructor(
    private val context: Context
) {
    fun createDatabase(): ActiveLineDatabaseFacade {
        // Only the steps 2→3, 3→4 and 4→5 are migrated. Room drops and recreates the tables on any
        // other version jump, losing stored rows.
        val database = Room.databaseBuilder(
            context,
            RoomActiveLineDatabase::class.java,
            "active_line.db"
        )
            .addMigrations(MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
            .fallbackToDestructiveMigration()
            .build()

        return ActiveLineDatabaseFacade(database)
    }
}
