/*
 * Keeps the registry in two concurrent maps, one holding each unit's file-id set and one holding
 * its software version. clearFiles touches only the file sets, so a stored version outlives it.
 */
package filetransfer

import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal class InMemoryFileRegistry : FileRegistry {

    private val fileIdsByUnit = ConcurrentHashMap<Long, MutableSet<UUID>>()
    private val softwareVersionByUnit = ConcurrentHashMap<Long, Int>()

    override suspend fun clearFiles(unitId: Long) {
        // Empties the set but keeps the map entry, so later adds reuse it; an unknown unit is a
        // no-op.
        fileIdsByUnit[unitId]?.clear()
    }

    override suspend fun setSoftwareVersion(unitId: Long, softwareVersion: Int) {
        softwareVersionByUnit[unitId] = softwareVersion
    }

    override suspend fun getSoftwareVersion(unitId: Long): Int? {
        return softwareVersionByUnit[unitId]
    }

    override suspend fun addFile(unitId: Long, fileId: UUID) {
        val files = fileIdsByUnit[unitId]
        if (files != null) {
            files.add(fileId)
        } else {
            // The set is backed by a ConcurrentHashMap, so concurrent adds to it need no extra
            // locking.
            val newFiles = Collections.newSetFromMap(ConcurrentHashMap<UUID, Boolean>())
            newFiles.add(fileId)
            // If another caller stored a set first, putIfAbsent returns that set and the id is
            // added there instead.
            fileIdsByUnit.putIfAbsent(unitId, newFiles)?.add(fileId)
        }
    }

    override suspend fun hasFile(unitId: Long, fileId: UUID): Boolean {
        return fileIdsByUnit[unitId]?.contains(fileId) ?: false
    }
}
