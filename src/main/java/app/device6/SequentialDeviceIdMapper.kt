/*
 * Gives each UUID a stable decimal-string id from an atomic counter starting at 1.
 */
package app.device6

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal class SequentialDeviceIdMapper : DeviceIdMapper {
  private val uuidToIds = ConcurrentHashMap<UUID, Int>()
  private val nextId = AtomicInteger()

  override fun getDeviceId(uuid: UUID): String? = (uuidToIds[uuid] ?: run {
    val newId = nextId.incrementAndGet()
    // When another thread stored first, its id wins and the counter value just taken is lost, so
    // ids can have gaps.
    uuidToIds.putIfAbsent(uuid, newId)?.let { existingId ->
      return@run existingId
    } ?: newId
  }).toString()
}
