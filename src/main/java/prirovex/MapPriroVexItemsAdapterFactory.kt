/*
 * Builds a MapPriroVexItemsAdapter from the Context and Resources given at construction plus a
 * click callback passed on each call; each createAdapter call returns a new adapter.
 */
package prirovex

import android.content.Context
import android.content.res.Resources
import ui.map.download.automatic.MapPriroVexItemsAdapter

class MapPriroVexItemsAdapterFactory(
    private val context: Context,
    private val resources: Resources
) {
    fun createAdapter(
        cancelClickCallback: (MapPriroVexItemsAdapter.ClickAction) -> Unit
    ): MapPriroVexItemsAdapter = MapPriroVexItemsAdapter(
        context,
        resources,
        cancelClickCallback
    )
}
