/*
 * Declares suspending operations that rewrite or delete stored line files, selected by UUID.
 */
package app.library.entity

import com.garmin.explore.library.datastore.LineFileModel
import java.util.UUID

interface LineFileRepository {
    /**
     * For each UUID, the body receives the current model (null when absent) and that UUID, and
     * returns the replacement model.
     */
    suspend fun transformLineFiles(uuids: List<UUID>, body: (LineFileModel?, UUID) -> LineFileModel)
    suspend fun deleteLineFiles(uuids: List<UUID>)
}
