/*
 * Defines a bulk upsert of asset records and a lookup by a list of UUIDs.
 */
package app.talberen

import java.util.UUID

interface AssetRecordDao {
    fun upsert(records: List<AssetRecord>)

    fun findByUuids(uuids: List<UUID>): List<AssetRecord>
}
