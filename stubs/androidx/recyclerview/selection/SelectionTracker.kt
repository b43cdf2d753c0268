// Stand-in for androidx.recyclerview:recyclerview-selection (not served by the registry here): the
// selection tracker that the country list uses, with the members that its callers use. Written from
// those callers: a tap on an item's selection hotspot toggles its key, within the predicate's limits.
package androidx.recyclerview.selection

import android.os.Bundle
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

abstract class SelectionTracker<K : Any> {

    abstract fun addObserver(observer: SelectionObserver<K>)

    abstract fun hasSelection(): Boolean

    abstract fun getSelection(): Selection<K>

    abstract fun isSelected(key: K?): Boolean

    abstract fun select(key: K): Boolean

    abstract fun deselect(key: K): Boolean

    abstract fun clearSelection(): Boolean

    abstract fun onSaveInstanceState(state: Bundle)

    abstract fun onRestoreInstanceState(state: Bundle?)

    abstract class SelectionObserver<K> {
        open fun onItemStateChanged(key: K, selected: Boolean) {}

        open fun onSelectionChanged() {}

        open fun onSelectionRestored() {}
    }

    abstract class SelectionPredicate<K> {
        abstract fun canSetStateForKey(key: K, nextState: Boolean): Boolean

        abstract fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean

        abstract fun canSelectMultiple(): Boolean
    }

    class Builder<K : Any>(
        private val selectionId: String,
        private val recyclerView: RecyclerView,
        private val keyProvider: ItemKeyProvider<K>,
        private val detailsLookup: ItemDetailsLookup<K>,
        private val storage: StorageStrategy<K>
    ) {
        private var predicate: SelectionPredicate<K> = object : SelectionPredicate<K>() {
            override fun canSetStateForKey(key: K, nextState: Boolean) = true
            override fun canSetStateAtPosition(position: Int, nextState: Boolean) = true
            override fun canSelectMultiple() = true
        }

        fun withSelectionPredicate(predicate: SelectionPredicate<K>): Builder<K> = apply { this.predicate = predicate }

        fun build(): SelectionTracker<K> {
            val tracker = DefaultSelectionTracker(selectionId, keyProvider, predicate, storage) { position ->
                recyclerView.adapter?.notifyItemChanged(position, SELECTION_CHANGED_MARKER)
            }
            // This stub acts only on a finger lifted inside an item's selection hotspot; the
            // library also starts a selection on long press and supports band and range selection,
            // which nothing here does.
            recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    if (e.actionMasked == MotionEvent.ACTION_UP) {
                        val details = detailsLookup.getItemDetails(e)
                        val key = details?.getSelectionKey()
                        if (details != null && key != null && details.inSelectionHotspot(e)) {
                            tracker.toggle(key, details.getPosition())
                        }
                    }
                    return false
                }
            })
            return tracker
        }
    }

    companion object {
        /** The payload handed with the item change that a selection change causes. */
        const val SELECTION_CHANGED_MARKER = "Selection-Changed"
    }
}

/** The selection kept in memory: an ordered set of keys, saved in the state bundle under its id. */
internal class DefaultSelectionTracker<K : Any>(
    selectionId: String,
    private val keyProvider: ItemKeyProvider<K>,
    private val predicate: SelectionTracker.SelectionPredicate<K>,
    private val storage: StorageStrategy<K>,
    private val itemChanged: (Int) -> Unit
) : SelectionTracker<K>() {

    private val stateKey = "androidx.recyclerview.selection:$selectionId"
    private val selection = Selection<K>()
    private val observers = mutableListOf<SelectionObserver<K>>()

    override fun addObserver(observer: SelectionObserver<K>) {
        observers.add(observer)
    }

    override fun hasSelection(): Boolean = !selection.isEmpty()

    override fun getSelection(): Selection<K> = selection

    override fun isSelected(key: K?): Boolean = key != null && selection.contains(key)

    override fun select(key: K): Boolean {
        if (selection.contains(key) || !predicate.canSetStateForKey(key, true)) return false
        if (!predicate.canSelectMultiple()) {
            selection.keys.toList().forEach { removeKey(it) }
        }
        selection.keys.add(key)
        onItemStateChanged(key, true)
        notifySelectionChanged()
        return true
    }

    override fun deselect(key: K): Boolean {
        if (!selection.contains(key) || !predicate.canSetStateForKey(key, false)) return false
        removeKey(key)
        notifySelectionChanged()
        return true
    }

    override fun clearSelection(): Boolean {
        if (selection.isEmpty()) return false
        selection.keys.toList().forEach { removeKey(it) }
        notifySelectionChanged()
        return true
    }

    fun toggle(key: K, position: Int) {
        val next = !selection.contains(key)
        if (predicate.canSetStateAtPosition(position, next)) {
            if (next) select(key) else deselect(key)
        }
    }

    override fun onSaveInstanceState(state: Bundle) {
        if (!selection.isEmpty()) state.putBundle(stateKey, storage.asBundle(selection))
    }

    override fun onRestoreInstanceState(state: Bundle?) {
        val saved = state?.getBundle(stateKey) ?: return
        val restored = storage.asSelection(saved) ?: return
        selection.keys.clear()
        restored.forEach { key ->
            selection.keys.add(key)
            onItemStateChanged(key, true)
        }
        observers.forEach { it.onSelectionRestored() }
        notifySelectionChanged()
    }

    private fun removeKey(key: K) {
        selection.keys.remove(key)
        onItemStateChanged(key, false)
    }

    private fun onItemStateChanged(key: K, selected: Boolean) {
        val position = keyProvider.getPosition(key)
        if (position != RecyclerView.NO_POSITION) itemChanged(position)
        observers.forEach { it.onItemStateChanged(key, selected) }
    }

    private fun notifySelectionChanged() {
        observers.forEach { it.onSelectionChanged() }
    }
}
