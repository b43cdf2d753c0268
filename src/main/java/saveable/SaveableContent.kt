/*
 * Composable content wrapper that renders a body under an optional key.
 */
package saveable

import androidx.compose.runtime.Composable

internal fun interface SaveableContent {
    @Composable
    fun Content(key: Any?, body: @Composable () -> Unit)
}
