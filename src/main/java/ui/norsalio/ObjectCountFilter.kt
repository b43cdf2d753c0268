/*
 * Keeps a library item and count pair only while the count is under 2.
 */
package ui.norsalio

import app.library.entity.LibraryItem

internal object ObjectCountFilter : (Pair<LibraryItem, Int>) -> Boolean {
    override fun invoke(pair: Pair<LibraryItem, Int>) = pair.second < 2
}
