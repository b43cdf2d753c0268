/*
 * Compose modifier element that pairs a value with a DefaultFactoryHolder serving as its key.
 */
package app.factory2

import androidx.compose.ui.Modifier

interface KeyedValue<T>: Modifier.Element {
    val key: DefaultFactoryHolder<T>
    val value: T
}
