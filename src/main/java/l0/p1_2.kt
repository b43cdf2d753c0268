package l0

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

/**
 * androidx.compose.runtime's Updater under its shortened name, in its unboxed form: a() makes one over the
 * composer, b() is set.
 */
object p1_2 {
    fun a(composer: Composer): Composer = composer

    fun <T, V> b(updater: Composer, value: V, block: T.(V) -> Unit) {
        Updater<T>(updater).set(value, block)
    }
}
