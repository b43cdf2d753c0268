/*
 * Presents a ViewGroup's children as a Kotlin Sequence and as a mutable iterator, both of which
 * walk children by index and read childCount on every step.
 */
package app.view

import android.view.View
import android.view.ViewGroup

fun ViewGroup.children(): Sequence<View> = ChildViewSequence(this)

fun ViewGroup.childIterator(): MutableIterator<View> = ChildViewIterator(this)

private class ChildViewSequence(
    private val viewGroup: ViewGroup
) : Sequence<View> {
    override fun iterator(): Iterator<View> {
        return viewGroup.childIterator()
    }
}

private class ChildViewIterator(
    private val viewGroup: ViewGroup
) : MutableIterator<View> {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < viewGroup.childCount
    }

    override fun next(): View {
        return viewGroup.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        // Steps the index back so that the child which shifted into the removed slot is returned
        // next.
        viewGroup.removeViewAt(--index)
    }
}
