/*
 * Presents a MapBuilder's entries as a live mutable set view. Size, lookups, removal, clearing and
 * iteration all go to the backing builder, so a change made through either one shows in the other.
 * Adding is refused, and each bulk removal first asks the builder to confirm it is still mutable
 * before the inherited loop runs.
 */
package app.collections

import kotlin.collections.builders.MapBuilder

internal class MapBuilderEntrySet<K, V>(
  val backing: MapBuilder<K, V>
) : AbstractEntrySet<MutableMap.MutableEntry<K, V>, K, V>() {
  override fun add(element: MutableMap.MutableEntry<K, V>): Boolean {
    throw UnsupportedOperationException()
  }

  override fun addAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
    throw UnsupportedOperationException()
  }

  override fun removeAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
    backing.checkIsMutable()
    return super.removeAll(elements)
  }

  override fun retainAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
    backing.checkIsMutable()
    return super.retainAll(elements)
  }

  override val size: Int
    get() = backing.size

  override fun containsEntryInternal(entry: Map.Entry<K, V>): Boolean {
    return backing.containsEntry(entry)
  }

  override fun removeEntryInternal(entry: Map.Entry<*, *>): Boolean {
    // The unchecked cast lets a wildcard entry reach removeEntry, which takes the builder's own
    // key and value types.
    return backing.removeEntry(entry as Map.Entry<K, V>)
  }

  override fun containsAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
    return backing.containsAllEntries(elements)
  }

  override fun clear() {
    backing.clear()
  }

  override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> {
    return backing.entriesIterator()
  }

  override fun isEmpty(): Boolean {
    return backing.isEmpty()
  }
}
