package c0

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Compose's LazyGridItemSpanScope under its shortened name. */
typealias d_2 = LazyGridItemSpanScope
