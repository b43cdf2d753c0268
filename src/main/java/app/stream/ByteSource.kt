package app.stream

import ui.geometry.f_2
import k2.t_2

/**
 * Every member has a default body, so an implementation overrides only what it supports.
 */
interface ByteSource {
    suspend fun awaitAvailable(available: t_2): t_2 = t_2.Zero
    fun readAvailable(available: f_2, source: Int): f_2 {
        return f_2.Zero
    }

    suspend fun awaitSkip(consumed: t_2, available: t_2): t_2 = t_2.Zero
    fun readSkip(consumed: f_2, available: f_2, source: Int): f_2 {
        return f_2.Zero
    }
}
