/*
 * Gives each UUID a stable integer line id drawn from an atomic counter that starts at 1, and
 * looks the mapping up in either direction; entries are never removed.
 */
package app.map

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * This class provides a bidirectional mapping between UUIDs and lineIds.
 *
 * The class is thread safe.
 */
class LineIdRegistry {
    private val uuidToLineId = ConcurrentHashMap<UUID, Int>()
    private val nextLineId = AtomicInteger(1)

    fun getOrAssignLineId(uuid: UUID): Int {
        // A counter value is drawn even when the UUID is already mapped, so ids stay unique but
        // can have gaps.
        val newVal = nextLineId.getAndIncrement()
        val existing = uuidToLineId.putIfAbsent(uuid, newVal)
        return existing ?: newVal
    }

    /**
     * Scans every entry, so the cost grows with the number of registered UUIDs.
     */
    fun uuidsForLineIds(lineIds: Collection<Int>): List<UUID> =
            uuidToLineId
                    .filter { lineIds.contains(it.value) }
                    .map { it.key }


    fun findLineId(uuid: UUID): Int? =
            uuidToLineId[uuid]
}
