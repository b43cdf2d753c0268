// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): writes a selection
// into a saved-state bundle and reads it back.
package androidx.recyclerview.selection

import android.os.Bundle

abstract class StorageStrategy<K : Any> {

    abstract fun asSelection(state: Bundle): Selection<K>?

    abstract fun asBundle(selection: Selection<K>): Bundle

    private class StringStorage : StorageStrategy<String>() {
        /**
         * The library also saves the key type and returns null on a mismatch; this stub checks
         * only entries.
         */
        override fun asSelection(state: Bundle): Selection<String>? {
            val saved = state.getStringArrayList(SELECTION_ENTRIES) ?: return null
            return Selection<String>().apply { keys.addAll(saved) }
        }

        override fun asBundle(selection: Selection<String>): Bundle =
            Bundle().apply { putStringArrayList(SELECTION_ENTRIES, ArrayList(selection.toList())) }
    }

    companion object {
        private const val SELECTION_ENTRIES = "androidx.recyclerview.selection.entries"

        @JvmStatic
        fun createStringStorage(): StorageStrategy<String> = StringStorage()
    }
}
