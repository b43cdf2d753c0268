package q4

import android.os.Bundle
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.Selection
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.RecyclerView

/**
 * androidx.recyclerview.selection.SelectionTracker under its shortened name: hands every call on to
 * the library's tracker. [b] adds an observer, [j] tells whether anything is selected, [i] is the
 * selection, [p] selects a key, [n] and [o] restore and save the selection.
 */
class j0_2<K : Any> private constructor(private val tracker: SelectionTracker<K>) : SelectionTracker<K>() {

    fun b(observer: b_2<K>) = addObserver(observer)

    fun j(): Boolean = hasSelection()

    fun i(): Selection<K> = getSelection()

    fun p(key: K): Boolean = select(key)

    fun n(state: Bundle?) = onRestoreInstanceState(state)

    fun o(state: Bundle) = onSaveInstanceState(state)

    override fun addObserver(observer: SelectionObserver<K>) = tracker.addObserver(observer)

    override fun hasSelection(): Boolean = tracker.hasSelection()

    override fun getSelection(): Selection<K> = tracker.getSelection()

    override fun isSelected(key: K?): Boolean = tracker.isSelected(key)

    override fun select(key: K): Boolean = tracker.select(key)

    override fun deselect(key: K): Boolean = tracker.deselect(key)

    override fun clearSelection(): Boolean = tracker.clearSelection()

    override fun onSaveInstanceState(state: Bundle) = tracker.onSaveInstanceState(state)

    override fun onRestoreInstanceState(state: Bundle?) = tracker.onRestoreInstanceState(state)

    /** SelectionTracker.Builder: [b] sets the selection predicate, [a] builds the tracker. */
    class a_2<K : Any>(
        selectionId: String,
        recyclerView: RecyclerView,
        keyProvider: ItemKeyProvider<K>,
        detailsLookup: ItemDetailsLookup<K>,
        storage: StorageStrategy<K>
    ) {
        private val builder = Builder(selectionId, recyclerView, keyProvider, detailsLookup, storage)

        fun b(predicate: c_2<K>): a_2<K> = apply { builder.withSelectionPredicate(predicate) }

        fun a(): j0_2<K> = j0_2(builder.build())
    }

    /** SelectionTracker.SelectionObserver: [b] is told each time the selection changes. */
    abstract class b_2<K> : SelectionObserver<K>() {
        open fun b() {}

        override fun onSelectionChanged() = b()
    }

    /**
     * SelectionTracker.SelectionPredicate: [c] decides for a key, [b] for a position, [a] whether
     * several items may be selected at once.
     */
    abstract class c_2<K> : SelectionPredicate<K>() {
        abstract fun c(key: K, nextState: Boolean): Boolean

        abstract fun b(position: Int, nextState: Boolean): Boolean

        abstract fun a(): Boolean

        override fun canSetStateForKey(key: K, nextState: Boolean): Boolean = c(key, nextState)

        override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean = b(position, nextState)

        override fun canSelectMultiple(): Boolean = a()
    }
}
