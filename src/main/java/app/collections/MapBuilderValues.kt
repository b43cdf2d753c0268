/*
 * Exposes a MapBuilder's values as a live mutable collection that reads and writes through the
 * backing builder. Adding is refused, and bulk removal checks that the builder is mutable before
 * the inherited loop runs.
 */
package app.collections

import kotlin.collections.builders.MapBuilder

internal class MapBuilderValues<V>(
  val backing: MapBuilder<*, V>
) : AbstractMutableCollection<V>() {
  override fun add(element: V): Boolean {
    throw UnsupportedOperationException()
  }

  override fun addAll(elements: Collection<V>): Boolean {
    throw UnsupportedOperationException()
  }

  override fun removeAll(elements: Collection<V>): Boolean {
    backing.checkIsMutable()
    return super.removeAll(elements)
  }

  override fun retainAll(elements: Collection<V>): Boolean {
    backing.checkIsMutable()
    return super.retainAll(elements)
  }

  override val size: Int
    get() = backing.size

  override fun contains(element: V): Boolean {
    return backing.containsValue(element)
  }

  override fun clear() {
    backing.clear()
  }

  override fun iterator(): MutableIterator<V> {
    return backing.valuesIterator()
  }

  override fun isEmpty(): Boolean {
    return backing.isEmpty()
  }

  override fun remove(element: V): Boolean {
    // Unlike the key set, this compares no index: the builder's removeValue result is returned as
    // is.
    return backing.removeValue(element)
  }
}
