package l0

import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater

/**
 * androidx.compose.runtime's SkippableUpdater under its shortened name: b() makes one over the composer in its
 * unboxed form, a() boxes it.
 */
object x0_2 {
    fun b(composer: Composer): Composer = composer

    fun <T> a(composer: Composer): SkippableUpdater<T> = SkippableUpdater(composer)
}
