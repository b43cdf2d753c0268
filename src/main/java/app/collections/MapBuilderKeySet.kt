/*
 * Exposes a MapBuilder's keys as a live mutable set. Membership, size, clearing, iteration and
 * removal are all answered by the backing builder, so removing a key here removes it from the map.
 * Adding is refused, and bulk removal checks that the builder is mutable before running the
 * inherited loop.
 */
package app.collections

import kotlin.collections.builders.MapBuilder

internal class MapBuilderKeySet<E>(
  val backing: MapBuilder<E, *>
) : AbstractMutableSet<E>() {
  override fun add(element: E): Boolean {
    throw UnsupportedOperationException()
  }

  override fun addAll(elements: Collection<E>): Boolean {
    throw UnsupportedOperationException()
  }

  override fun removeAll(elements: Collection<E>): Boolean {
    backing.checkIsMutable()
    return super.removeAll(elements)
  }

  override fun retainAll(elements: Collection<E>): Boolean {
    backing.checkIsMutable()
    return super.retainAll(elements)
  }

  override val size: Int
    get() = backing.size

  override operator fun contains(element: E): Boolean {
    return backing.containsKey(element)
  }

  override fun clear() {
    backing.clear()
  }

  override fun iterator(): MutableIterator<E> {
    return backing.keysIterator()
  }

  override fun isEmpty(): Boolean {
    return backing.isEmpty()
  }

  override fun remove(element: E): Boolean {
    // A negative index means the key was not present
    return backing.removeKey(element) >= 0
  }
}
