/*
 * Holds one block of grid content: an optional key factory, a span, a content type and an item
 * composable, each taking an item index.
 */
package app.lazygrid

import androidx.compose.runtime.Composable

internal class LazyGridItemsBlock(
    val key: ((Int) -> Any)?,
    val span: (LandForecastDetails, Int) -> BoundsAware,
    val type: (Int) -> Any,
    val item: @Composable ContactImportEvent.(Int) -> Unit,
)
