package i0.a

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * kotlinx.coroutines.Dispatchers under its shortened name: a() is Default, b() IO, c() Main.
 */
object z0_2 {
    fun a(): CoroutineDispatcher = Dispatchers.Default

    fun b(): CoroutineDispatcher = Dispatchers.IO

    fun c(): MainCoroutineDispatcher = Dispatchers.Main
}
