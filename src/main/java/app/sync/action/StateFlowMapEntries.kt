package app.sync.action

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Sets the entry for key in the map that this flow holds, emitting a new map with that entry
 * added or replaced.
 */
fun <K, V> MutableStateFlow<Map<K, V>>.putEntry(key: K, value: V) {
    this.value = this.value + (key to value)
}

/**
 * Drops the entry for key from the map that this flow holds, emitting a new map without it.
 */
fun <K, V> MutableStateFlow<Map<K, V>>.removeEntry(key: K) {
    this.value = this.value - key
}
