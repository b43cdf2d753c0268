/*
 * Bundles an IO dispatcher and a main dispatcher so they are passed around as one value.
 */
package app.settings3

import kotlinx.coroutines.CoroutineDispatcher

data class CoroutineDispatcherProvider(
    val io: CoroutineDispatcher,
    val main: CoroutineDispatcher
)
