/*
 * Gives immutable lists a default subList that returns a view over the original list; reads shift
 * each index by the view's start offset and check it against the view's own size.
 */
package persistent

import bounds.IndexChecks

/**
 * An immutable [List] with immutable indexing and ranges.
 *
 * @see PersistentList
 */
interface ImmutableList<out E> : List<E>, PersistentCollection<E> {
    override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
        return ImmutableList.SubList(this, fromIndex, toIndex)
    }

    private class SubList<out E>(
        private val source: ImmutableList<E>,
        private val offset: Int,
        private val end: Int
    ) : AbstractList<E>(), ImmutableList<E> {
        override var size: Int = 0

        override fun get(index: Int): E {
            IndexChecks.checkElementIndex(index, size)
            return source[offset + index]
        }

        override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            IndexChecks.checkRangeIndexes(fromIndex, toIndex, size)
            // Nested views map back onto the original list: taking 2 until 5 from a view that
            // starts at 3 gives a view of 5 until 8.
            return SubList(source, fromIndex + offset, offset + toIndex)
        }

        /**
         * Runs after the size initializer above, so size ends up as end minus offset once the
         * range has been checked.
         */
        init {
            IndexChecks.checkRangeIndexes(offset, end, source.size)
            this.size = end - offset
        }
    }
}
