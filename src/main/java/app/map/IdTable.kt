/*
 * Assigns values integer ids through a concurrent map and an atomic counter, with lookups by
 * value, by id set or by predicate.
 */
package app.map

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class IdTable<T : Any>(initialId: Int = 1) {
	private val ids = ConcurrentHashMap<T, Int>()
	private val nextId = AtomicInteger(initialId)

	fun intern(value: T): Int {
		// Each call uses up a counter value even when the value already exists: interning "a"
		// twice from 1 returns 1 both times, and the next new value gets 3.
		val id = nextId.getAndIncrement()
		return ids.putIfAbsent(value, id) ?: id
	}

	fun keysWithIds(lineIds: Set<Int>): List<T> = ids.filterValues { lineIds.contains(it) }.keys.toList()

	fun idsMatching(predicate: (T, Int) -> Boolean): List<Int> = ids.filter { (t, id) ->
		predicate(t, id)
	}.values.toList()

	fun find(value: T): Int? = ids[value]

	/**
	 * Drops the values that match and returns the ids they had.
	 */
	fun removeWhere(predicate: (T) -> Boolean): List<Int> {
		val removed = ids.filterKeys(predicate)
		removed.keys.forEach { ids.remove(it) }
		return removed.values.toList()
	}

	fun clear() = ids.clear()
}
