/*
 * Wraps a CollectionsAction callback as a no-argument function that sends CollectionsAction.Create
 * when invoked.
 */
package ui.compose.saved.collections

import app.collections.nav.CollectionsAction

internal class CreateCollectionClick(private val onClick: (CollectionsAction) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onClick(CollectionsAction.Create)
    }
}
