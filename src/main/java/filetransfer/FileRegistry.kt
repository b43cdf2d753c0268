/*
 * Per-unit store keyed by a Long unit id, holding a set of file UUIDs and one integer software
 * version.
 */
package filetransfer

import java.util.UUID

interface FileRegistry {

    suspend fun clearFiles(unitId: Long)

    suspend fun setSoftwareVersion(unitId: Long, softwareVersion: Int)

    suspend fun getSoftwareVersion(unitId: Long): Int?

    suspend fun addFile(unitId: Long, fileId: UUID)

    suspend fun hasFile(unitId: Long, fileId: UUID): Boolean
}
