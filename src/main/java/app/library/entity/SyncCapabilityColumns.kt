/*
 * Names the sync_capabilities table and its columns; the unit id column reuses the foreign key
 * constant, so the two names always match.
 */
package app.library.entity

const val SYNC_CAPABILITY_TABLE = "sync_capabilities"
const val SYNC_CAPABILITY_UNIT_FOREIGN_KEY = "deviceUnitId"

/**
 * Column names of the sync_capabilities table.
 */
object SyncCapabilityColumns {
    const val COLUMN_ID = "id"
    const val COLUMN_UNIT_ID = SYNC_CAPABILITY_UNIT_FOREIGN_KEY
    const val COLUMN_CAPABILITY = "capability"
}
