// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): maps a touch to the
// item under it.
package androidx.recyclerview.selection

import android.view.MotionEvent

abstract class ItemDetailsLookup<K> {

    abstract fun getItemDetails(e: MotionEvent): ItemDetails<K>?

    abstract class ItemDetails<K> {
        abstract fun getPosition(): Int

        abstract fun getSelectionKey(): K?

        open fun inSelectionHotspot(e: MotionEvent): Boolean = false

        open fun inDragRegion(e: MotionEvent): Boolean = false
    }
}
