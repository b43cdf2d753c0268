/*
 * Defines the Room schema migrations that the factory registers. Each one runs raw SQL to move the
 * schema one version forward.
 */
package activeline.storage

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_2_3: Migration = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS keeps this step harmless when the table is already there. Table and column
        // names must match ActiveLineSettingsEntity.
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `active_lines_settings` (
            `deviceUnitId` INTEGER NOT NULL, 
            `syncActiveLines` INTEGER NOT NULL, PRIMARY KEY(`deviceUnitId`)
            )
            """.trimIndent()
        )
    }
}

val MIGRATION_3_4: Migration = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Dropping first means any existing index of this name is replaced by one on LINE_UUID.
        database.execSQL("DROP INDEX IF EXISTS index_active_line_LINE_UUID")
        database.execSQL("CREATE INDEX IF NOT EXISTS index_active_line_LINE_UUID ON active_line (LINE_UUID)")
    }
}

val MIGRATION_4_5: Migration = object : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The column is nullable TEXT, so existing rows simply get NULL.
        database.execSQL("ALTER TABLE active_line ADD COLUMN NAVIGATION_ITEM_NAME TEXT")
    }
}
