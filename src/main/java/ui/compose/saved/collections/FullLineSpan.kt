package ui.compose.saved.collections

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Makes a grid item take the whole row.
 */
internal object FullLineSpan : Function1<LazyGridItemSpanScope, GridItemSpan> {
    /**
     * With 3 columns, maxLineSpan is 3, so this item fills the row.
     */
    override fun invoke(p1: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(p1.maxLineSpan)
}
