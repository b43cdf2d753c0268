/*
 * Hands out one Long id per UUID and optional index, backed by a ConcurrentHashMap and an
 * AtomicLong so concurrent callers agree on the same id for a key.
 */
package app.map

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class AnnotationIdRegistry() {
    private val idsByKey = ConcurrentHashMap<Pair<UUID, Int?>, Long>()
    private val nextId = AtomicLong(1L)

    fun getOrAssignId(uuid: UUID, index: Int? = null): Long {
        // A counter value is taken on every call, even when the key already has an id, so ids
        // start at 1 and stay unique but can skip numbers.
        val newId = nextId.getAndIncrement()
        // putIfAbsent returns the id already stored for the key, or null when newId was stored, in
        // which case newId is returned.
        return idsByKey.putIfAbsent(Pair(uuid, index), newId) ?: newId
    }

    fun getId(uuid: UUID, index: Int? = null): Long? {
        return idsByKey[Pair(uuid, index)]
    }
}
