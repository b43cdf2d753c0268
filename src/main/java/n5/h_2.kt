package n5

import androidx.work.Logger

/**
 * androidx.work.Logger under its shortened name: i() is tagWithPrefix.
 */
object h_2 {
    fun i(tag: String): String = Logger.tagWithPrefix(tag)
}
