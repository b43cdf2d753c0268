/*
 * Sealed scope that exposes the grid's span layout provider and extends c0.d_2.
 */
package app.lazygrid

import androidx.compose.foundation.lazy.grid.LazyGridSpanLayoutProvider

sealed interface LazyGridSpanScope : c0.d_2 {
    val spanLayoutProvider: LazyGridSpanLayoutProvider
}
