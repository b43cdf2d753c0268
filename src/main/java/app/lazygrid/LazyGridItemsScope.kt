/*
 * DSL for adding grid content, where item adds one entry and items adds count entries whose key,
 * span, content type and content are computed per index.
 */
package app.lazygrid

import androidx.compose.runtime.Composable

sealed interface LazyGridItemsScope {
    fun item(
        key: Any? = null,
        span: ((LandForecastDetails) -> BoundsAware)? = null,
        contentType: Any? = null,
        content: @Composable ContactImportEvent.() -> Unit
    )

    /**
     * Unlike item, nothing here has a default, so key and span must be passed even when they are
     * null.
     */
    fun items(
        count: Int,
        key: ((Int) -> Any)?,
        span: (LandForecastDetails.(Int) -> BoundsAware)?,
        contentType: (Int) -> Any?,
        itemContent: @Composable ContactImportEvent.(Int) -> Unit
    )
}
